package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;

/**
 * The value of the cell at a tuple: the current members overridden by the tuple's. A value
 * that is not a tuple or member (a number, a string) is taken as it is.
 */
public class TupleValueExpression extends AbstractExpression {
	private boolean mExplicit;

	public TupleValueExpression(AbstractExpression tuple) {
		this(tuple, false);
	}

	/** explicit is true for the .VALUE function. */
	public TupleValueExpression(AbstractExpression tuple, boolean explicit) {
		super(tuple);
		mExplicit = explicit;
	}

	public String getFunctionName() {
		return mExplicit ? "VALUE" : "TUPLEVALUE";
	}

	/** A cell holds a number, a string or a boolean. */
	public int getResultType() {
		return 0x380;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractValue value = mArguments[0].evaluate(context);
		if (value instanceof AxisTuple)
			return context.evaluateTuple(((AxisTuple) value).getMembers());
		if (value instanceof DimMember)
			return context.evaluateTuple(new DimMember[] { (DimMember) value });
		return value;
	}

	/** The argument must be a tuple or member. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x50 };
	}
}
