/*
 * Fixed result-code strings, and getMessage, which turns a code into 1 or -1.
 */
package com.lge.android.smartdiagnosis.data;

public class ResultCode {

	public static final String SUCCESS = "0000";
	public static final String FAILED = "0100";
	public static final String NO_DEVICE = "0101";
	public static final String NOT_LOGIN = "0102";
	public static final String NO_DATA = "0010";

	public static final String LOGIN_ERROR_WRONG_ID_OR_PASSWORD = "0001";
	public static final String LOGIN_ERROR_DUPLICATE = "0004";
	public static final String LOGIN_ERROR_PORTAL_LINK= "0007";
	public static final String LOGIN_ERROR_WRONG_ID = "0201";
	public static final String LOGIN_ERROR_WRONG_PASSWORD = "0202";
	public static final String HTTP_SUCCESS = "200";

	public static final String ETC_ERROR = "9999";

	/**
	 * Returns -1 only for NO_DATA, NO_DEVICE, LOGIN_ERROR_WRONG_ID and LOGIN_ERROR_WRONG_PASSWORD.
	 * Every other value gives 1, so FAILED ("0100") gives 1, and so does null, because equals on
	 * null returns false.
	 */
	public static int getMessage(final String val) {
		final int ret;

		if (ResultCode.NO_DATA.equals(val)) {// 0010
			ret = -1;
		} else if (ResultCode.NO_DEVICE.equals(val)) {// 0101
			ret = -1;
		} else if (ResultCode.LOGIN_ERROR_WRONG_ID.equals(val)) {// 0201
			ret = -1;
		} else if (ResultCode.LOGIN_ERROR_WRONG_PASSWORD.equals(val)) {// 0202
			ret = -1;
		} else {
			ret = 1;
		}

		return ret;
	}
}
