package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * LEVEL.
 */
public class LevelFunction extends AbstractExpression {
	public LevelFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "LEVEL";
	}

	public int getResultType() {
		return 4;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
