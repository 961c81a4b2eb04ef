package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.datamodel.CubeletAddress;

import java.util.Arrays;

/**
 * A cell of the result: its position on each axis, its address in the cube, and the measure the
 * axes give it (-1 when they give none).
 */
public class CellLocation
{
    int[] mCellLoc;
    CubeletAddress mAddr;
    int[] mMeasures;

    public CellLocation(int[] cellLoc, CubeletAddress addr, int measure)
    {
        mCellLoc = cellLoc;
        mAddr = addr;
        mMeasures = new int[] { measure };
    }

    public String toString()
    {
        return "cell " + Arrays.toString(mCellLoc) + " at " + mAddr + (mMeasures[0] == -1 ? "" : " measure " + mMeasures[0]);
    }
}
