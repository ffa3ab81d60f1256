/*
 * Carries the fields of one Symptom row and implements Parcelable so that it can be written to and
 * rebuilt from a Parcel.
 */
package com.lge.android.smartdiagnosis.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SymptomInfo implements Parcelable{
	private int num;
	private String question;
	private String title;
	private String solution; 
	private String detailurl;

	public SymptomInfo() {}
	
	public SymptomInfo(Parcel in) {
		readFromParcel(in);
	}
	
	public void setNum(int n) { num = n; }
	public int getNum() { return num; }
	public void setQuestion(String q) { question = q; }
	public String getQuestion() { return question; }
	public void setTitle(String t) { title = t; }
	public String getTitle() { return title; }
	public void setSolution(String s) { solution = s; }
	public String getSolution() { return solution; }
	public void setDetailUrl(String d) { detailurl = d; }
	public String getDetailUrl() { return detailurl; }
	
	/**
	 * Android finds this public static field by its name, CREATOR, when it rebuilds the object
	 * from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {    
        public SymptomInfo createFromParcel(Parcel in) {     
            return new SymptomInfo(in);
        }     
        public SymptomInfo[] newArray(int size) { 
            return new SymptomInfo[size]; 
        }    
    };

	public int describeContents() {
		// Zero because the object holds no file descriptors.
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		// Written as the int num followed by four strings. readFromParcel must read them in the
		// same order, or the fields would shift into the wrong places.
		dest.writeInt(getNum());
		dest.writeString(getQuestion());
		dest.writeString(getTitle());
		dest.writeString(getSolution());
		dest.writeString(getDetailUrl());
	}
	
	private void readFromParcel(Parcel in) {
		num = in.readInt();
		// readString returns null for a string that was written as null, so unset fields stay null
		// after the round trip.
		question = in.readString();
		title = in.readString();
		solution = in.readString();
		detailurl = in.readString();
	}
}
