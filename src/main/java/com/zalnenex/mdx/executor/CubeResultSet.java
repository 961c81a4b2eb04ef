package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.ICubeResultSet;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.compiler.EnumeratedAxes;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.IAxisTuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the cells of a query with NON EMPTY axes until all are known, then drops the empty
 * positions of those axes and hands the rest to the caller's result set.
 */
public class CubeResultSet
{
    private CubeInstance mCube;
    private EnumeratedAxes mAxes;
    private IAxisTuple mSlicer;
    private PropertyName[] mProperties;
    private HashMap mCells = new HashMap();

    public CubeResultSet(CubeInstance cube, EnumeratedAxes axes, IAxisTuple slicer, PropertyName[] properties)
    {
        mCube = cube;
        mAxes = axes;
        mSlicer = slicer;
        mProperties = properties;
    }

    /** Records the value of a cell; null when isMissing. */
    public void addCell(int[] cellLoc, Object value, boolean isMissing)
    {
        mCells.put(Arrays.asList(box(cellLoc)), isMissing ? null : value);
    }

    private static Integer[] box(int[] cellLoc)
    {
        Integer[] boxed = new Integer[cellLoc.length];
        for (int i = 0; i < cellLoc.length; i++)
            boxed[i] = Integer.valueOf(cellLoc[i]);
        return boxed;
    }

    /**
     * Keeps the positions of each NON EMPTY axis that have a non-empty cell, and gives the
     * caller the remaining tuples and their cells at their new positions.
     */
    public void performPostProcessing(ICubeResultSet results) throws CubeException
    {
        AxisSet[] axes = mAxes.getAxesTuples().clone();
        int[][] newPositions = new int[axes.length][];
        for (int a = 0; a < axes.length; a++)
        {
            boolean[] kept = new boolean[axes[a].size()];
            for (Iterator it = mCells.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry cell = (Map.Entry) it.next();
                if (cell.getValue() != null)
                    kept[((Integer) ((List) cell.getKey()).get(a)).intValue()] = true;
            }
            ArrayList tuples = new ArrayList();
            newPositions[a] = new int[kept.length];
            for (int i = 0; i < kept.length; i++)
            {
                newPositions[a][i] = kept[i] || !mAxes.isNonEmpty(a) ? tuples.size() : -1;
                if (newPositions[a][i] >= 0)
                    tuples.add(axes[a].getTuple(i));
            }
            axes[a] = new AxisSet(tuples);
        }
        results.checkResultSetSize(axes);
        results.setMetaData(mCube, axes, mSlicer, mProperties);
        for (Iterator it = mCells.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry cell = (Map.Entry) it.next();
            List position = (List) cell.getKey();
            int[] cellLoc = new int[position.size()];
            for (int a = 0; cellLoc != null && a < cellLoc.length; a++)
            {
                cellLoc[a] = newPositions[a][((Integer) position.get(a)).intValue()];
                if (cellLoc[a] < 0)
                    cellLoc = null;
            }
            if (cellLoc != null)
                results.setResultValue(cellLoc, cell.getValue());
        }
    }
}
