package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * NAME.
 */
public class NameFunction extends AbstractExpression {
	public NameFunction(AbstractExpression symbol) {
		super(symbol);
	}

	public String getFunctionName() {
		return "NAME";
	}

	public int getResultType() {
		return 512;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}
