package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * member.LASTSIBLING: the last child of the member's parent; for a member without a parent,
 * the last member of its level.
 */
public class LastSiblingFunction extends AbstractExpression {
	public LastSiblingFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "LASTSIBLING";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		if (member == null)
			return ExecutionPlan.mMissing;
		ArrayList siblings = member.getParent() == null ? member.getLevel().getMembers() : member.getParent().getChildren();
		return (DimMember) siblings.get(siblings.size() - 1);
	}
}
