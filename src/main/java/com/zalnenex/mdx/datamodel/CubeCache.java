package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.SQLCubeletFaultHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * The members of a cube, loaded once from its database, and the cubelets read so far.
 */
public class CubeCache
{
    private CubeDefinition mDefinition;
    private DimHierarchy[] mDimensions;
    private DimHierarchy mMeasures;
    private CubeCacheContext mContext = new CubeCacheContext();
    private HashMap mCubelets = new HashMap();

    /**
     * Loads one hierarchy per dimension of the definition, in its order, and the measures.
     */
    public CubeCache(CubeDefinition definition, Connection connection) throws CubeException
    {
        mDefinition = definition;
        mDimensions = new DimHierarchy[definition.getNumDimensions()];
        try {
            for (int i = 0; i < mDimensions.length; i++)
                mDimensions[i] = new DimHierarchy(definition.getDimension(i), connection);
        } catch (SQLException e) {
            throw new CubeException("ERR_SQL", e.getMessage());
        }
        String[] measureNames = new String[definition.getNumMeasures()];
        for (int i = 0; i < measureNames.length; i++)
            measureNames[i] = definition.getMeasure(i).getMeasureName();
        mMeasures = new DimHierarchy("Measures", measureNames, definition.getDefaultMeasureIndex());
    }

    public CubeDefinition getCubeDefinition() { return mDefinition; }
    public DimHierarchy[] getDimensions() { return mDimensions; }
    public DimHierarchy getMeasures() { return mMeasures; }
    public CubeCacheContext getDefaultCacheContext() { return mContext; }

    /**
     * The place of a hierarchy in an evaluation context: its dimension index, or the number of
     * dimensions for the measures.
     */
    public int getHierarchyIndex(DimHierarchy hierarchy)
    {
        for (int i = 0; i < mDimensions.length; i++)
            if (mDimensions[i] == hierarchy)
                return i;
        return mDimensions.length;
    }

    /**
     * Returns the cubelets of addresses: those cached as they are, the others loaded through the
     * fault handler and cached. The hits and misses are counted on the execution context.
     */
    public synchronized ResultIterator lookupCubelets(Set addresses, SQLCubeletFaultHandler faultHandler, ExecutionContext context) throws CubeException
    {
        ArrayList results = new ArrayList();
        for (Iterator it = addresses.iterator(); it.hasNext();)
        {
            CubeletAddress address = (CubeletAddress) it.next();
            Cubelet cubelet = (Cubelet) mCubelets.get(address);
            context.countCubeletLookup(cubelet != null);
            if (cubelet == null)
                mCubelets.put(address, cubelet = faultHandler.loadCubelet(address));
            results.add(new CubeletResult(address, cubelet));
        }
        return new ResultIterator(results.iterator());
    }
}
