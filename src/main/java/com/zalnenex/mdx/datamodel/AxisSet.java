/*
 * Holds a set as a list of AxisTuple objects. The list is used as given, so changes made through
 * getTuples or to the caller's list show up in the set.
 */
package com.zalnenex.mdx.datamodel;

import java.util.ArrayList;

/**
 * A set: an ordered list of tuples, duplicates allowed.
 */
public class AxisSet extends AbstractValue
{
    private ArrayList mTuples;

    public AxisSet()
    {
        this(new ArrayList());
    }

    public AxisSet(AxisTuple tuple)
    {
        this();
        mTuples.add(tuple);
    }

    /** A set of the AxisTuple objects in tuples. */
    public AxisSet(ArrayList tuples)
    {
        // The list is not copied, and getTuple casts each element, so every element must be an
        // AxisTuple.
        mTuples = tuples;
    }

    public ArrayList getTuples() { return mTuples; }
    public int size() { return mTuples.size(); }
    public AxisTuple getTuple(int index) { return (AxisTuple) mTuples.get(index); }
    public int getValueType() { return SET; }
    public Object getObjectValue() { return this; }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("{");
        // Separates the tuples with commas: two tuples print as {(a), (b)}, and an empty set
        // prints as {}.
        for (int i = 0; i < mTuples.size(); i++)
            buffer.append(i == 0 ? "" : ", ").append(mTuples.get(i));
        return buffer.append('}').toString();
    }
}
