/*
 * Returns the first argument value that is not missing, evaluating the arguments left to right.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * COALESCEEMPTY(a, b, ...): the first value that is not empty, or empty when all are.
 */
public class CoalesceEmptyFunction extends AbstractExpression {
	public CoalesceEmptyFunction(AbstractExpression[] values) {
		super(values);
	}

	public String getFunctionName() {
		return "COALESCEEMPTY";
	}

	public int getResultType() {
		return 896;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractValue value = ExecutionPlan.mMissing;
		// The loop stops once a value is not missing, so later arguments are never evaluated:
		// (empty, 5, 7) evaluates two and returns 5, and no arguments gives the missing value.
		for (int i = 0; i < mArguments.length && value.isMissingValue(); i++)
			value = mArguments[i].evaluate(context);
		return value;
	}
}
