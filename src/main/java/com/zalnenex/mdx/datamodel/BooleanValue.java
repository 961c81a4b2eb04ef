/*
 * Wraps a boolean as a BOOLEAN value; its object value is a Boolean and its text is true or false.
 */
package com.zalnenex.mdx.datamodel;

/**
 * A boolean; as a number it is 1 or 0.
 */
public class BooleanValue extends AbstractValue
{
    private boolean mValue;

    public BooleanValue(boolean value)
    {
        mValue = value;
    }

    public int getValueType() { return BOOLEAN; }
    public Object getObjectValue() { return Boolean.valueOf(mValue); }
    public double getDouble() { return mValue ? 1 : 0; }
    public String toString() { return String.valueOf(mValue); }
}
