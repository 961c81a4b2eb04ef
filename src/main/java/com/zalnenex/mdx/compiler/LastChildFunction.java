/*
 * Evaluates member.LASTCHILD by taking the member argument and returning the final entry of its
 * children list, or the missing value when that list is empty.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * member.LASTCHILD: the last child, or the null member for a leaf.
 */
public class LastChildFunction extends AbstractExpression {
	public LastChildFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "LASTCHILD";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		// A null member becomes an empty list so it joins the leaf case.
		ArrayList children = member == null ? new ArrayList() : member.getChildren();
		// For children [A, B, C], size - 1 is 2 and C is returned; the isEmpty check keeps the
		// index from being -1.
		return children.isEmpty() ? ExecutionPlan.mMissing : (DimMember) children.get(children.size() - 1);
	}
}
