package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.HashMap;

/**
 * The measure values of the cells of one cubelet, one value per measure in definition order.
 */
public class Cubelet
{
    private HashMap mCells = new HashMap();

    /** Stores the measure values of a cell. */
    public void putCell(CubeletAddress cellAddress, Object[] measureValues)
    {
        mCells.put(cellAddress, measureValues);
    }

    /**
     * The stored value of a measure at a cell, or the missing value for an empty cell.
     */
    public Object lookupMeasure(CubeletAddress cellAddress, int measureId)
    {
        Object[] values = (Object[]) mCells.get(cellAddress);
        Object value = values == null ? null : values[measureId];
        return value == null ? ExecutionPlan.mMissing : value;
    }
}
