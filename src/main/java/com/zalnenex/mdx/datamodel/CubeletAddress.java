package com.zalnenex.mdx.datamodel;

import java.util.Arrays;

/**
 * Names a block of cells: a member index per dimension. For a slicer dimension the block holds
 * that member; for a layer dimension (mIsSlicer false) all children of that member. A cell is
 * the address whose dimensions are all slicers.
 */
public class CubeletAddress
{
    public int[] mAddress;
    public boolean[] mIsSlicer;

    public CubeletAddress(int[] address, boolean[] isSlicer)
    {
        mAddress = address;
        mIsSlicer = isSlicer;
    }

    /** The address of one cell. */
    public static CubeletAddress cell(int[] address)
    {
        boolean[] isSlicer = new boolean[address.length];
        Arrays.fill(isSlicer, true);
        return new CubeletAddress(address, isSlicer);
    }

    public boolean equals(Object other)
    {
        return other instanceof CubeletAddress && Arrays.equals(mAddress, ((CubeletAddress) other).mAddress)
            && Arrays.equals(mIsSlicer, ((CubeletAddress) other).mIsSlicer);
    }

    public int hashCode()
    {
        return Arrays.hashCode(mAddress) * 31 + Arrays.hashCode(mIsSlicer);
    }

    /** Each dimension's member index, marked L for a layer, e.g. [3, 7L]. */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer("[");
        for (int i = 0; i < mAddress.length; i++)
            buffer.append(i == 0 ? "" : ", ").append(mAddress[i]).append(mIsSlicer[i] ? "" : "L");
        return buffer.append(']').toString();
    }
}
