package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * EXCEPT.
 */
public class ExceptFunction extends AbstractSetSpecification {
	private boolean mAll;

	public ExceptFunction(AbstractExpression set1, AbstractExpression set2, boolean all) {
		super(set1, set2);
		mAll = all;
	}

	public String getFunctionName() {
		return "EXCEPT";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return mAll ? "ALL" : null;
	}
}
