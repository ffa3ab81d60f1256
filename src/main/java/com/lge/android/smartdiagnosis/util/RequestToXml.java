/*
 * Builds an XML string inside an lgedmRoot element. addValue appends one element per call, with
 * key and value inserted as given, and makeXml closes the root and returns the same builder.
 */
package com.lge.android.smartdiagnosis.util;

public class RequestToXml
{
    private String key;
    private String value;
    private StringBuilder result;
    
    public RequestToXml ()
    {
        result = new StringBuilder("<lgedmRoot>");
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public StringBuilder getResult()
    {
        return result;
    }

    public void setResult(StringBuilder result)
    {
        this.result = result;
    }
    
    /**
     * Appends the closing tag on every call, so call it once, after the last addValue.
     */
    public StringBuilder makeXml ()
    {
        result.append("</lgedmRoot>");
        return result;
    }
    
    public void addValue(String key,String value)
    {
        result.append("<"+key+">"+value+"</"+key+">");
    }
    
}
