package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * COALESCEEMPTY.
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
		return ExecutionPlan.mMissing;
	}
}
