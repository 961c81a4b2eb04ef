package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ORDER.
 */
public class OrderFunction extends AbstractSetSpecification {
	private int mFlags;

	public OrderFunction(AbstractExpression set, AbstractExpression value, int flags) {
		super(set, value);
		mFlags = flags;
	}

	public String getFunctionName() {
		return "ORDER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return "flags " + mFlags;
	}
}
