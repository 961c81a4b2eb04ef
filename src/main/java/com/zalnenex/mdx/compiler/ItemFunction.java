package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * set.ITEM(n): the tuple at position n of the set, 0 for the first; of a tuple, its member at n.
 * A position past either end gives the null member.
 */
public class ItemFunction extends AbstractExpression {
	public ItemFunction(AbstractExpression set, AbstractExpression index) {
		super(set, index);
	}

	public String getFunctionName() {
		return "ITEM";
	}

	public int getResultType() {
		return AbstractValue.TUPLE;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractValue value = mArguments[0].evaluate(context);
		int index = evaluateInt(context, 1, 0);
		if (value instanceof AxisTuple) {
			AxisTuple tuple = (AxisTuple) value;
			return index < 0 || index >= tuple.getMembers().length ? ExecutionPlan.mMissing : tuple.getMembers()[index];
		}
		AxisSet set = toSet(value);
		return index < 0 || index >= set.size() ? ExecutionPlan.mMissing : set.getTuple(index);
	}

	/** The first argument must be a set, tuple or member, the index a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x80 };
	}
}
