package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ITEM.
 */
public class ItemFunction extends AbstractExpression {
	public ItemFunction(AbstractExpression set, AbstractExpression index) {
		super(set, index);
	}

	public String getFunctionName() {
		return "ITEM";
	}

	public int getResultType() {
		return 64;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
