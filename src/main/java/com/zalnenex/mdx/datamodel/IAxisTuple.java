package com.zalnenex.mdx.datamodel;

/**
 * A tuple of an axis or of the slicer.
 */
public interface IAxisTuple
{
    /** The members of the tuple, one per dimension it names. */
    DimMember[] getMembers();
}
