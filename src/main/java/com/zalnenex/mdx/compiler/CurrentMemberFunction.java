/*
 * Resolves the argument to a hierarchy and returns the member the evaluation context currently
 * holds for it; without a hierarchy it gives the missing value.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * hierarchy.CURRENTMEMBER: the member of the hierarchy at which the cell is being evaluated.
 */
public class CurrentMemberFunction extends AbstractExpression {
	public CurrentMemberFunction(AbstractExpression hierarchy) {
		super(hierarchy);
	}

	public String getFunctionName() {
		return "CURRENTMEMBER";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimHierarchy hierarchy = HierarchyFunction.hierarchyOf(mArguments[0].evaluate(context), context);
		// The context starts each hierarchy at its default member, and evaluateAt changes it only
		// while one evaluation runs, so the result depends on the cell.
		return hierarchy == null ? ExecutionPlan.mMissing : context.getCurrentMember(hierarchy);
	}
}
