/*
 * Holds three strings for one audible-diagnosis outcome (a result, a solution and a detail URL)
 * and carries them between Android components as a Parcelable.
 */
package com.lge.android.smartdiagnosis.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lge.android.smartdiagnosis.us.SmartDiagApp;

public class AudibleSolutionInfo implements Parcelable {
	String result;
	String solution;
	String detailUrl;

	public AudibleSolutionInfo() {
	}

	public AudibleSolutionInfo(Parcel in) {
		super();
		readFromParcel(in);
	}

	public void setResult(String value) {
		this.result = value;
	}

	public String getResult() {
		return result;
	}

	public void setSolution(String value) {
		this.solution = value;
	}

	public String getSolution() {
		return solution;
	}

	/**
	 * Stores the string that SmartDiagApp.getStr resolves from the resource ID, not the ID itself.
	 */
	public void setDetailUrl(int resID) {
		this.detailUrl = SmartDiagApp.getStr(resID);
	}
	
	public void setDetailUrl(String value) {
		this.detailUrl = value;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the same order readFromParcel reads them. Adding or reordering a field
	 * means changing both methods, or unparceled values land in the wrong fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getResult());
		dest.writeString(getSolution());
		dest.writeString(getDetailUrl());
	}

	private void readFromParcel(Parcel in) {

		result = in.readString();
		solution = in.readString();
		detailUrl = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public AudibleSolutionInfo createFromParcel(Parcel in) {
			return new AudibleSolutionInfo(in);
		}

		public AudibleSolutionInfo[] newArray(int size) {
			return new AudibleSolutionInfo[size];
		}
	};
}
