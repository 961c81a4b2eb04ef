package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * member.DATAMEMBER: in a parent-child hierarchy, the member that holds a parent's own facts
 * (its first child); any other member is its own data member.
 */
public class DataMemberFunction extends AbstractExpression {
	public DataMemberFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "DATAMEMBER";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		if (member == null)
			return ExecutionPlan.mMissing;
		ArrayList children = member.getChildren();
		return !children.isEmpty() && ((DimMember) children.get(0)).isDataMember() ? (DimMember) children.get(0) : member;
	}
}
