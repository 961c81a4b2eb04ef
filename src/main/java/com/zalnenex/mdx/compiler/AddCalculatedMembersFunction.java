package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * ADDCALCULATEDMEMBERS: the members of a set, then the query's calculated members at the levels
 * of those members.
 */
public class AddCalculatedMembersFunction extends AbstractSetSpecification {
	public AddCalculatedMembersFunction(AbstractExpression set) {
		super(set);
	}

	public String getFunctionName() {
		return "ADDCALCULATEDMEMBERS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		ArrayList members = new ArrayList();
		LinkedHashSet levels = new LinkedHashSet();
		for (int i = 0; i < set.size(); i++) {
			DimMember member = set.getTuple(i).getMembers()[0];
			members.add(member);
			levels.add(member.getLevel());
		}
		for (Object level : levels)
			MembersFunction.addCalculatedMembers(context, (AbstractValue) level, members);
		return MembersFunction.memberSet(members);
	}

	/** The argument must be a set. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70 };
	}
}
