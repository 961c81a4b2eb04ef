package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * member.FIRSTSIBLING: the first child of the member's parent; for a member without a parent,
 * the first member of its level.
 */
public class FirstSiblingFunction extends AbstractExpression {
	public FirstSiblingFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "FIRSTSIBLING";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	/** Whether the last sibling is taken instead of the first. */
	protected boolean isLast() {
		return false;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		if (member == null)
			return ExecutionPlan.mMissing;
		ArrayList siblings = member.getParent() == null ? member.getLevel().getMembers() : member.getParent().getChildren();
		return (DimMember) siblings.get(isLast() ? siblings.size() - 1 : 0);
	}
}
