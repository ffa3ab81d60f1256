/*
 * Wraps the single return code string read from the server's reply.
 */
package com.lge.android.smartdiagnosis.data;

/**
 * The diagnosis server's reply to a call request. The return code is one of ResultCode's.
 */
public class DiagInfo {
	private String returnCd;

	public DiagInfo(String returnCd) {
		this.returnCd = returnCd;
	}

	public String getReturnCd() {
		return returnCd;
	}
}
