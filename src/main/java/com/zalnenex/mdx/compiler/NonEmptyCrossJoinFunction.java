package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * NONEMPTYCROSSJOIN.
 */
public class NonEmptyCrossJoinFunction extends AbstractSetSpecification {
	private int mNumSets;

	public NonEmptyCrossJoinFunction(AbstractExpression[] sets, AbstractExpression count) {
		super(withCount(sets, count));
		mNumSets = sets.length;
	}

	/** The sets followed by the count, which may be null. */
	private static AbstractExpression[] withCount(AbstractExpression[] sets, AbstractExpression count) {
		AbstractExpression[] arguments = new AbstractExpression[sets.length + 1];
		System.arraycopy(sets, 0, arguments, 0, sets.length);
		arguments[sets.length] = count;
		return arguments;
	}

	public String getFunctionName() {
		return "NONEMPTYCROSSJOIN";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
