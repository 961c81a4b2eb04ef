package com.zalnenex.mdx;

import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.IAxisTuple;

/**
 * Receives the result of a query; the caller implements it.
 */
public interface ICubeResultSet
{
    /** Called first with the tuples of each axis, in axis order; may refuse a result too large. */
    void checkResultSetSize(AxisSet[] axes) throws CubeException;

    void setMetaData(CubeInstance cube, AxisSet[] axes, IAxisTuple slicer, PropertyName[] properties) throws CubeException;

    /**
     * The value of the cell at position cell[i] of axis i: a Number, a String, an ErrorValue or
     * null for an empty cell.
     */
    void setResultValue(int[] cell, Object value) throws CubeException;
}
