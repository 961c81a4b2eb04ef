package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * TOPORBOTTOMAGGR.
 */
public class TopOrBottomAggrFunction extends AbstractSetSpecification {
	private int mCode;

	public TopOrBottomAggrFunction(AbstractExpression set, AbstractExpression value, AbstractExpression numeric, int code) {
		super(set, value, numeric);
		mCode = code;
	}

	public String getFunctionName() {
		return "TOPORBOTTOMAGGR";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return "code " + mCode;
	}
}
