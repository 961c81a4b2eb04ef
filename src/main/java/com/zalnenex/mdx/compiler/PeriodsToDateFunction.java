package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * PERIODSTODATE.
 */
public class PeriodsToDateFunction extends AbstractSetSpecification {
	private int mCode;

	public PeriodsToDateFunction(AbstractExpression level, AbstractExpression member) {
		super(level, member);
		mCode = -1;
	}

	public PeriodsToDateFunction(int code, AbstractExpression member) {
		super(null, member);
		mCode = code;
	}

	public String getFunctionName() {
		return "PERIODSTODATE";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return mCode == -1 ? null : "code " + mCode;
	}
}
