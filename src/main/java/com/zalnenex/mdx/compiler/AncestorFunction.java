package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ANCESTOR.
 */
public class AncestorFunction extends AbstractExpression {
	public AncestorFunction(AbstractExpression member, AbstractExpression levelOrDistance) {
		super(member, levelOrDistance);
	}

	public String getFunctionName() {
		return "ANCESTOR";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
