package com.zalnenex.mdx.datamodel;

/**
 * A cubelet with its address, as lookupCubelets returns it.
 */
public class CubeletResult
{
    private CubeletAddress mAddress;
    private Cubelet mCubelet;

    public CubeletResult(CubeletAddress address, Cubelet cubelet)
    {
        mAddress = address;
        mCubelet = cubelet;
    }

    public CubeletAddress getAddress() { return mAddress; }
    public Cubelet getCubelet() { return mCubelet; }
}
