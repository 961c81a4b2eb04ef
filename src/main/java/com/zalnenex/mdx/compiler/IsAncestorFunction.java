package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ISANCESTOR.
 */
public class IsAncestorFunction extends AbstractExpression {
	public IsAncestorFunction(AbstractExpression ancestor, AbstractExpression member) {
		super(ancestor, member);
	}

	public String getFunctionName() {
		return "ISANCESTOR";
	}

	public int getResultType() {
		return 256;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
