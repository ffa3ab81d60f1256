/*
 * Keeps string control values by key, plus a separate operation mode. getValue returns null for a
 * key registered through setKey as well as for a key never seen.
 */
package com.lge.android.smartdiagnosis.data;

import java.util.HashMap;

public class DiagControlItems {

	private HashMap<String, String> controlValue = new HashMap<String, String>();
	private String operation_mode;
	public void setKey(String key)
	{
		controlValue.put(key, null);
	}
	public void setValue(String key, String value)
	{
		controlValue.put(key, value);
	}
	public String getValue(String key)
	{
		return controlValue.get(key);
	}
	public String getOperationMode()
	{
		return operation_mode;
	}
	public void setOperationMode(String op_mode)
	{
		this.operation_mode = op_mode;
	}
}
