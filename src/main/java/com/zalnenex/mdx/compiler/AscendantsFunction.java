package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;

/**
 * ASCENDANTS: a member, then its parent and each further ancestor up to the root.
 */
public class AscendantsFunction extends AbstractSetSpecification {
	public AscendantsFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "ASCENDANTS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		ArrayList members = new ArrayList();
		for (DimMember member = evaluateMember(context, 0); member != null; member = member.getParent())
			members.add(member);
		return MembersFunction.memberSet(members);
	}

	/** The argument must be a member. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x50 };
	}
}
