package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.CubeletAddress;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.IAxisTuple;
import com.zalnenex.mdx.executor.CalculatedCell;
import com.zalnenex.mdx.executor.CellLocation;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns the enumerated axes and slicer of a query into an execution plan.
 */
abstract class AbstractCompiler {
	EnumeratedAxes mAxes;
	IAxisTuple mSlicer;

	/**
	 * Enumerates every cell of the axes. A cell's members are the default members, overridden by
	 * the slicer, then by its axis tuples. A cell that holds a calculated member becomes a
	 * CalculatedCell; any other is filed under its cubelet: for each dimension on an axis the
	 * member's parent as a layer where it has one (and is not of a recursive hierarchy),
	 * otherwise the member as a slicer.
	 */
	ExecutionPlan Optimize(ExecutionContext context, CubeCache cache) throws CubeException {
		DimHierarchy[] dimensions = cache.getDimensions();
		AxisSet[] axes = mAxes.getAxesTuples();
		DimMember[] base = new DimMember[dimensions.length + 1];
		for (int i = 0; i < dimensions.length; i++)
			base[i] = dimensions[i].getDefaultDimMember();
		base[dimensions.length] = cache.getMeasures().getDefaultDimMember();
		int measureSlicer = -1;
		DimMember[] slicer = mSlicer == null ? new DimMember[0] : mSlicer.getMembers();
		for (int i = 0; i < slicer.length; i++) {
			base[cache.getHierarchyIndex(slicer[i].getHierarchy())] = slicer[i];
			if (slicer[i].getHierarchy() == cache.getMeasures() && !slicer[i].isCalculated())
				measureSlicer = slicer[i].getMemberID();
		}
		HashMap cubeletMap = new HashMap();
		ArrayList calcCells = new ArrayList();
		int[] position = new int[axes.length];
		for (int i = 0; i < axes.length; i++)
			if (axes[i].size() == 0)
				return new ExecutionPlan(cubeletMap, calcCells, measureSlicer, mAxes, mSlicer, context.getCube());
		while (true) {
			DimMember[] members = base.clone();
			boolean[] onAxis = new boolean[members.length];
			int measure = -1;
			for (int a = 0; a < axes.length; a++) {
				DimMember[] tuple = axes[a].getTuple(position[a]).getMembers();
				for (int i = 0; i < tuple.length; i++) {
					int index = cache.getHierarchyIndex(tuple[i].getHierarchy());
					members[index] = tuple[i];
					onAxis[index] = true;
					if (index == dimensions.length)
						measure = tuple[i].getMemberID();
				}
			}
			fileCell(position.clone(), members, onAxis, measure, dimensions, cubeletMap, calcCells);
			int a = 0;
			while (a < axes.length && ++position[a] == axes[a].size())
				position[a++] = 0;
			if (a == axes.length)
				break;
		}
		return new ExecutionPlan(cubeletMap, calcCells, measureSlicer, mAxes, mSlicer, context.getCube());
	}

	private static void fileCell(int[] cellLoc, DimMember[] members, boolean[] onAxis, int measure, DimHierarchy[] dimensions,
			HashMap cubeletMap, ArrayList calcCells) {
		for (int i = 0; i < members.length; i++) {
			if (members[i].isCalculated()) {
				calcCells.add(new CalculatedCell(cellLoc, members));
				return;
			}
		}
		int[] address = new int[dimensions.length];
		int[] cubelet = new int[dimensions.length];
		boolean[] isSlicer = new boolean[dimensions.length];
		for (int i = 0; i < dimensions.length; i++) {
			address[i] = cubelet[i] = members[i].getMemberID();
			isSlicer[i] = !onAxis[i] || members[i].getParent() == null || dimensions[i].getHierarchyDeployment() == 32;
			if (!isSlicer[i])
				cubelet[i] = members[i].getParent().getMemberID();
		}
		CubeletAddress key = new CubeletAddress(cubelet, isSlicer);
		ArrayList cells = (ArrayList) cubeletMap.get(key);
		if (cells == null)
			cubeletMap.put(key, cells = new ArrayList());
		cells.add(new CellLocation(cellLoc, CubeletAddress.cell(address), measure));
	}
}
