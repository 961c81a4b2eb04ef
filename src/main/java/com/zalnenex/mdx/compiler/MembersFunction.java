package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * MEMBERS.
 */
public class MembersFunction extends AbstractSetSpecification {
	private boolean mAll;

	public MembersFunction(AbstractExpression symbol, boolean all) {
		super(symbol);
		mAll = all;
	}

	public MembersFunction(AbstractExpression symbol) {
		super(symbol);
	}

	public String getFunctionName() {
		return "MEMBERS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return mAll ? "ALLMEMBERS" : null;
	}
}
