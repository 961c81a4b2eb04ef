package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * CURRENTMEMBER.
 */
public class CurrentMemberFunction extends AbstractExpression {
	public CurrentMemberFunction(AbstractExpression hierarchy) {
		super(hierarchy);
	}

	public String getFunctionName() {
		return "CURRENTMEMBER";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
