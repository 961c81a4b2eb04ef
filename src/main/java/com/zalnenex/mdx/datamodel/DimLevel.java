package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.CubeDefinition;

import java.util.ArrayList;

/**
 * A level of a loaded hierarchy: its generation (0 is the root), its hierarchy and its members in
 * order.
 */
public class DimLevel extends CubeDefinition.Level
{
    private int mGeneration;
    private DimHierarchy mHierarchy;
    private ArrayList mMembers = new ArrayList();

    /**
     * A level named levelName with the keys and properties of definition (none when null).
     */
    public DimLevel(String levelName, CubeDefinition.Level definition, int generation, DimHierarchy hierarchy)
    {
        super(levelName, definition);
        mGeneration = generation;
        mHierarchy = hierarchy;
    }

    public int getGeneration() { return mGeneration; }
    public DimHierarchy getHierarchy() { return mHierarchy; }

    /** The members of this level in hierarchy order. */
    public ArrayList getMembers() { return mMembers; }

    public String getUniqueName()
    {
        return mHierarchy.getUniqueName() + '.' + quote(getName());
    }
}
