/*
 * Wraps a Number as a NUMERIC value; the Number is kept as given.
 */
package com.zalnenex.mdx.datamodel;

/**
 * A number.
 */
public class NumericValue extends AbstractValue
{
    private Number mNumber;

    public NumericValue(Number number)
    {
        mNumber = number;
    }

    public NumericValue(double number)
    {
        this(Double.valueOf(number));
    }

    public int getValueType() { return NUMERIC; }
    public Object getObjectValue() { return mNumber; }
    public double getDouble() { return mNumber.doubleValue(); }

    /** Whole numbers print without a fraction. */
    public String toString()
    {
        double value = mNumber.doubleValue();
        // For example, 3.0 prints as 3 and 2.5 prints as 2.5. NaN fails the equality and
        // infinities are excluded, so both keep the Number's own text.
        return value == Math.rint(value) && !Double.isInfinite(value) ? Long.toString((long) value) : mNumber.toString();
    }
}
