package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * IS.
 */
public class IsFunction extends AbstractExpression {
	public IsFunction(AbstractExpression left, AbstractExpression right) {
		super(left, right);
	}

	public String getFunctionName() {
		return "IS";
	}

	public int getResultType() {
		return 256;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
