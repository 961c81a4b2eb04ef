package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ORDINAL.
 */
public class OrdinalFunction extends AbstractExpression {
	public OrdinalFunction(AbstractExpression level) {
		super(level);
	}

	public String getFunctionName() {
		return "ORDINAL";
	}

	public int getResultType() {
		return 128;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
