package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;

/**
 * CHILDREN: the children of a member in hierarchy order; none for the null member.
 */
public class ChildrenFunction extends AbstractSetSpecification {
	public ChildrenFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "CHILDREN";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		return MembersFunction.memberSet(member == null ? new ArrayList() : member.getChildren());
	}

	/** The argument must be a member. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x50 };
	}
}
