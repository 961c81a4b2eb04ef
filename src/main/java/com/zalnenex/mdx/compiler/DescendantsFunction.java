package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * DESCENDANTS.
 */
public class DescendantsFunction extends AbstractSetSpecification {
	private int mFlag;

	public DescendantsFunction(AbstractExpression member, AbstractExpression levelOrDistance, int flag) {
		super(member, levelOrDistance);
		mFlag = flag;
	}

	public DescendantsFunction(AbstractExpression member) {
		super(member, null);
	}

	public String getFunctionName() {
		return "DESCENDANTS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return "flag " + mFlag;
	}
}
