package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * TOPORBOTTOMCOUNT.
 */
public class TopOrBottomCountFunction extends AbstractSetSpecification {
	private int mDirection;

	public TopOrBottomCountFunction(AbstractExpression set, AbstractExpression count, AbstractExpression numeric, int direction) {
		super(set, count, numeric);
		mDirection = direction;
	}

	public String getFunctionName() {
		return "TOPORBOTTOMCOUNT";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return mDirection == 0 ? "TOP" : "BOTTOM";
	}
}
