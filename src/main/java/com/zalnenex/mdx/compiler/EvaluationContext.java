package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.BooleanValue;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.CubeletAddress;
import com.zalnenex.mdx.datamodel.CubeletResult;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.ErrorValue;
import com.zalnenex.mdx.datamodel.NumericValue;
import com.zalnenex.mdx.datamodel.StringValue;
import com.zalnenex.mdx.executor.ExecutionContext;
import com.zalnenex.mdx.executor.SQLCubeletFaultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The current member of every dimension and of the measures, at which a cell value is taken, and
 * the evaluation of cells: a calculated member by its formula, highest solve order first; a
 * stored cell from its cubelet, loaded on demand.
 */
public class EvaluationContext {
	private CubeCache mCache;
	private ArrayList mLocalMetadata;
	private ExecutionContext mExecutionContext;
	private DimMember[] mCurrent;
	/** The members at which formulas are being evaluated, outermost first. */
	private ArrayList mFormulaCells = new ArrayList();

	/**
	 * Starts at the default member of every hierarchy; localMetadata is the WITH list, or null.
	 */
	public EvaluationContext(CubeCache cache, ArrayList localMetadata, ExecutionContext executionContext) {
		mCache = cache;
		mLocalMetadata = localMetadata;
		mExecutionContext = executionContext;
		DimHierarchy[] dimensions = cache.getDimensions();
		mCurrent = new DimMember[dimensions.length + 1];
		for (int i = 0; i < dimensions.length; i++)
			mCurrent[i] = dimensions[i].getDefaultDimMember();
		mCurrent[dimensions.length] = cache.getMeasures().getDefaultDimMember();
		executionContext.setEvaluationContext(this);
	}

	public CubeCache getCubeCache() {
		return mCache;
	}

	/** The WITH list of the query, or null. */
	public ArrayList getLocalMetadata() {
		return mLocalMetadata;
	}

	public ExecutionContext getExecutionContext() {
		return mExecutionContext;
	}

	/** Stored cells are read on demand, so this engine runs no first pass. */
	public boolean isFirstPass() {
		return false;
	}

	public DimMember getCurrentMember(DimHierarchy hierarchy) {
		return mCurrent[mCache.getHierarchyIndex(hierarchy)];
	}

	/** A copy of the current members: one per dimension, then the measure. */
	public DimMember[] getCurrentMembers() {
		return mCurrent.clone();
	}

	public void setCurrentMembers(DimMember[] members) {
		mCurrent = members.clone();
	}

	/** Makes member current in its hierarchy. */
	public void setCurrentMember(DimMember member) {
		mCurrent[mCache.getHierarchyIndex(member.getHierarchy())] = member;
	}

	/**
	 * Evaluates expression with members current, then restores the current members.
	 */
	public AbstractValue evaluateAt(DimMember[] members, AbstractExpression expression) throws CubeException {
		DimMember[] saved = getCurrentMembers();
		try {
			for (int i = 0; i < members.length; i++)
				setCurrentMember(members[i]);
			return expression == null ? getCellValue() : expression.evaluate(this);
		} finally {
			mCurrent = saved;
		}
	}

	/** The value of the cell at the current members overridden by members. */
	public AbstractValue evaluateTuple(DimMember[] members) throws CubeException {
		return evaluateAt(members, null);
	}

	/**
	 * The value of the cell at the current members: the formula of the calculated member with
	 * the highest solve order among them, or else the stored value. A formula that needs its own
	 * cell gives an error value.
	 */
	public AbstractValue getCellValue() throws CubeException {
		DimMember calculated = null;
		for (int i = 0; i < mCurrent.length; i++)
			if (mCurrent[i].isCalculated() && (calculated == null || mCurrent[i].getSolveOrder() > calculated.getSolveOrder()))
				calculated = mCurrent[i];
		if (calculated == null)
			return getStoredValue();
		for (int i = 0; i < mFormulaCells.size(); i++)
			if (Arrays.equals((DimMember[]) mFormulaCells.get(i), mCurrent))
				return new ErrorValue(16, CubeMessage.getFormattedString("ERR_INFINITE_RECURSION"));
		mFormulaCells.add(getCurrentMembers());
		try {
			return calculated.getFormula().evaluate(this);
		} finally {
			mFormulaCells.remove(mFormulaCells.size() - 1);
		}
	}

	/**
	 * Reads a stored cell from its cubelet: each member below the top of a level-based hierarchy
	 * as a layer under its parent, the others as slicers.
	 */
	private AbstractValue getStoredValue() throws CubeException {
		DimHierarchy[] dimensions = mCache.getDimensions();
		int[] cell = new int[dimensions.length];
		int[] layers = new int[dimensions.length];
		boolean[] isSlicer = new boolean[dimensions.length];
		for (int i = 0; i < dimensions.length; i++) {
			DimMember member = mCurrent[i];
			cell[i] = layers[i] = member.getMemberID();
			isSlicer[i] = member.getParent() == null || dimensions[i].getHierarchyDeployment() == 32;
			if (!isSlicer[i])
				layers[i] = member.getParent().getMemberID();
		}
		CubeletResult result = (CubeletResult) mCache.lookupCubelets(Collections.singleton(new CubeletAddress(layers, isSlicer)),
				new SQLCubeletFaultHandler(mExecutionContext.getCube(), mExecutionContext), mExecutionContext).next();
		return toValue(result.getCubelet().lookupMeasure(CubeletAddress.cell(cell), mCurrent[dimensions.length].getMemberID()));
	}

	/**
	 * A stored value as an engine value; dates and other objects become their text, and a date
	 * keeps the Date as its object value, so that the executor formats it.
	 */
	public static AbstractValue toValue(final Object value) {
		if (value instanceof AbstractValue)
			return (AbstractValue) value;
		if (value instanceof Number)
			return new NumericValue((Number) value);
		if (value instanceof Boolean)
			return new BooleanValue(((Boolean) value).booleanValue());
		if (value instanceof java.util.Date)
			return new StringValue(value.toString()) {
				public Object getObjectValue() {
					return value;
				}
			};
		return new StringValue(value.toString());
	}
}
