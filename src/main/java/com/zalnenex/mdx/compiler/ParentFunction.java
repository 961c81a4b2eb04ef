/*
 * Evaluates the argument as a member and returns member.getParent(); a null argument member and a
 * top member, whose parent is null, both map to ExecutionPlan.mMissing, so callers never get a
 * Java null.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * member.PARENT: the parent, or the null member at the top.
 */
public class ParentFunction extends AbstractExpression {
	public ParentFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "PARENT";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		// The argument member is checked for null before its parent is asked for.
		DimMember parent = member == null ? null : member.getParent();
		return parent == null ? ExecutionPlan.mMissing : parent;
	}
}
