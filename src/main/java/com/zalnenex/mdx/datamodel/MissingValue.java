package com.zalnenex.mdx.datamodel;

/**
 * An empty cell, and the null member past an edge of a level.
 */
public class MissingValue extends AbstractValue
{
    public static final int MISSING = 0x400;

    public int getValueType() { return MISSING; }
    public boolean isMissingValue() { return true; }
    public Object getObjectValue() { return this; }
    public String toString() { return ""; }
}
