package com.zalnenex.mdx.datamodel;

/**
 * An error in a cell: its code and message. Operations pass it through as it is.
 */
public class ErrorValue extends AbstractValue
{
    public static final int ERROR = 0x800;

    private int mCode;
    private String mMessage;

    public ErrorValue(int code, String message)
    {
        mCode = code;
        mMessage = message;
    }

    public int getCode() { return mCode; }
    public String getMessage() { return mMessage; }
    public int getValueType() { return ERROR; }
    public boolean isErrorValue() { return true; }
    public Object getObjectValue() { return this; }
    public String toString() { return "#ERR" + mCode + ": " + mMessage; }
}
