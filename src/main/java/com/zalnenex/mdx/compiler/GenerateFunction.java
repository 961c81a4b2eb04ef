package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * GENERATE.
 */
public class GenerateFunction extends AbstractSetSpecification {
	private boolean mAll;

	public GenerateFunction(AbstractExpression set1, AbstractExpression set2, boolean all) {
		super(set1, set2);
		mAll = all;
	}

	public String getFunctionName() {
		return "GENERATE";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return mAll ? "ALL" : null;
	}
}
