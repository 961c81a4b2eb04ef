package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * HIERARCHIZE.
 */
public class HierarchizeFunction extends AbstractSetSpecification {
	private boolean mPost;

	public HierarchizeFunction(AbstractExpression set, boolean post) {
		super(set);
		mPost = post;
	}

	public String getFunctionName() {
		return "HIERARCHIZE";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return mPost ? "POST" : null;
	}
}
