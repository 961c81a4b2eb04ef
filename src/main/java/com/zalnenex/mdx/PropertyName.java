package com.zalnenex.mdx;

import com.zalnenex.mdx.datamodel.DimLevel;

/**
 * The name of a member property that a result set reports beside the axes: the axis whose
 * members carry it, their level, the property's name and its index into
 * DimMember.getPropertyValues().
 */
public class PropertyName
{
    private int mAxis;
    private DimLevel mLevel;
    private String mName;
    private int mIndex;

    public PropertyName(int axis, DimLevel level, String name, int index)
    {
        mAxis = axis;
        mLevel = level;
        mName = name;
        mIndex = index;
    }

    public int getAxis() { return mAxis; }
    public DimLevel getLevel() { return mLevel; }
    public String getName() { return mName; }
    public int getIndex() { return mIndex; }
}
