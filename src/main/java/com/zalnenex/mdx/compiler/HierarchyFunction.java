package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * HIERARCHY.
 */
public class HierarchyFunction extends AbstractExpression {
	public HierarchyFunction(AbstractExpression symbol) {
		super(symbol);
	}

	public String getFunctionName() {
		return "HIERARCHY";
	}

	public int getResultType() {
		return 8;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
