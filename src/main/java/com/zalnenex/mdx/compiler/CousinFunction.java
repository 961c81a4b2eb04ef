package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * COUSIN.
 */
public class CousinFunction extends AbstractExpression {
	public CousinFunction(AbstractExpression member, AbstractExpression ancestor) {
		super(member, ancestor);
	}

	public String getFunctionName() {
		return "COUSIN";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
