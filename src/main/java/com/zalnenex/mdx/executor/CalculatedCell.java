package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.compiler.EvaluationContext;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.CubeletAddress;
import com.zalnenex.mdx.datamodel.DimMember;

/**
 * A cell that holds a calculated member: it is evaluated at its members rather than read.
 */
public class CalculatedCell
{
    private CellLocation mLocation;
    private DimMember[] mMembers;

    /**
     * members holds the cell's member of every dimension and its measure.
     */
    public CalculatedCell(int[] cellLoc, DimMember[] members)
    {
        int[] address = new int[members.length - 1];
        for (int i = 0; i < address.length; i++)
            address[i] = members[i].getMemberID();
        mLocation = new CellLocation(cellLoc, CubeletAddress.cell(address), members[address.length].getMemberID());
        mMembers = members;
    }

    AbstractValue evaluateCell(EvaluationContext context) throws CubeException
    {
        return context.evaluateTuple(mMembers);
    }

    CellLocation getCellLocation() { return mLocation; }

    public String toString() { return mLocation.toString(); }
}
