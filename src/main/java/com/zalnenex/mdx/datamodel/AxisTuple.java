/*
 * Holds a tuple as an array of DimMember objects. Tuples are equal, and hash alike, when they name
 * the same members in the same order. As an IDimMember, a tuple stands for its first member.
 */
package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.compiler.EvaluationContext;

import java.util.Arrays;

/**
 * A tuple: one member of each of some hierarchies.
 */
public class AxisTuple extends AbstractValue implements IAxisTuple, IDimMember
{
    private DimMember[] mMembers;

    public AxisTuple(AbstractCubeSymbol member)
    {
        // Makes a one-member tuple; the cast throws if member is not a DimMember.
        this(new DimMember[] { (DimMember) member });
    }

    public AxisTuple(DimMember[] members)
    {
        mMembers = members;
    }

    public DimMember[] getMembers() { return mMembers; }
    public int getValueType() { return TUPLE; }
    public Object getObjectValue() { return this; }

    /** The first member. */
    public DimMember getDimMember(EvaluationContext context)
    {
        // An empty tuple has no first member, so this gives null.
        return mMembers.length == 0 ? null : mMembers[0];
    }

    public boolean equals(Object other)
    {
        return other instanceof AxisTuple && Arrays.equals(mMembers, ((AxisTuple) other).mMembers);
    }

    public int hashCode()
    {
        return Arrays.hashCode(mMembers);
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer("(");
        for (int i = 0; i < mMembers.length; i++)
            buffer.append(i == 0 ? "" : ", ").append(mMembers[i].getUniqueName());
        return buffer.append(')').toString();
    }
}
