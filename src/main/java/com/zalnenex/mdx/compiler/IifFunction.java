package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * IIF.
 */
public class IifFunction extends AbstractExpression {
	public IifFunction(AbstractExpression condition, AbstractExpression thenValue, AbstractExpression elseValue) {
		super(condition, thenValue, elseValue);
	}

	public String getFunctionName() {
		return "IIF";
	}

	public int getResultType() {
		return 896;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
