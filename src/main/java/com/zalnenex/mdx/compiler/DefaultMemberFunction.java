/*
 * Resolves the argument to a hierarchy and returns its default member, or the missing value when
 * no hierarchy is found.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * hierarchy.DEFAULTMEMBER: the hierarchy's default member (All, or the default measure).
 */
public class DefaultMemberFunction extends AbstractExpression {
	public DefaultMemberFunction(AbstractExpression hierarchy) {
		super(hierarchy);
	}

	public String getFunctionName() {
		return "DEFAULTMEMBER";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimHierarchy hierarchy = HierarchyFunction.hierarchyOf(mArguments[0].evaluate(context), context);
		// This ignores the context's current members; the result is the member the evaluation
		// context starts at for this hierarchy.
		return hierarchy == null ? ExecutionPlan.mMissing : hierarchy.getDefaultDimMember();
	}
}
