/*
 * A plain mutable holder for a customer's name and contact numbers, an email address, model and
 * product type, diagnosis data, time and type.
 */
package com.lge.android.smartdiagnosis.data;

public class custDeviceInfoData {
	/**
	 * Every field starts as null. The setters store their argument as given, with no checking,
	 * trimming or parsing.
	 */
	private String firstName;
	private String lastName;
	private String modelName;
	private String diagData;
	private String diagTime;
	private String productType;
	private String email;
	private String mobileNumber;
	private String phoneNumber;
	
	
	private String diagType;
	
	public String getDiagType() {
		return diagType;
	}
	
	public void setDiagType(String diagType) {
		this.diagType = diagType;
	}
	
	
	/**
	 * The mobile and phone numbers are separate fields, each stored and returned exactly as set.
	 */
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mN){
		mobileNumber = mN;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String pN){
		phoneNumber = pN;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String e){
		email = e;
	}
	
	
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String fN) {
		this.firstName = fN;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String mN) {
		this.modelName = mN;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String pT) {
		this.productType = pT;
	}
	public String getDiagData() {
		return diagData;
	}
	public void setDiagData(String dD) {
		this.diagData = dD;
	}
	/**
	 * The diagnosis time is kept as free text, and nothing here checks or converts its format.
	 */
	public String getDiagTime() {
		return diagTime;
	}
	public void setDiagTime(String dT) {
		this.diagTime = dT;
	}
	
	
}
