package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * LAG.
 */
public class LagFunction extends AbstractExpression {
	public LagFunction(AbstractExpression member, AbstractExpression offset, boolean option) {
		super(member, offset);
	}

	public String getFunctionName() {
		return "LAG";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
