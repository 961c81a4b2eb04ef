/*
 * Filters the first set, dropping each tuple in which any member has a strict ancestor among the
 * members of the second set; members() flattens a set into its members and is also used by
 * DRILLDOWNMEMBER.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * DRILLUPMEMBER(set1, set2): set1 without the tuples that hold a descendant of a member of set2.
 */
public class DrillupMemberFunction extends AbstractSetSpecification {
	public DrillupMemberFunction(AbstractExpression set1, AbstractExpression set2) {
		super(set1, set2);
	}

	public String getFunctionName() {
		return "DRILLUPMEMBER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		HashSet drilled = members(evaluateSet(context, 1));
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set.size(); i++)
			if (!hasAncestorIn(set.getTuple(i).getMembers(), drilled))
				tuples.add(set.getTuple(i));
		return new AxisSet(tuples);
	}

	private static boolean hasAncestorIn(DimMember[] members, HashSet ancestors) {
		for (int i = 0; i < members.length; i++)
			for (DimMember parent = members[i].getParent(); parent != null; parent = parent.getParent())
				if (ancestors.contains(parent))
					return true;
		return false;
	}

	/** Both arguments must be sets. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x70 };
	}

	/** The members of the tuples of set. */
	static HashSet members(AxisSet set) {
		// Members from every tuple position are pooled, so a member of set2 counts whatever
		// position it held in its tuple.
		HashSet members = new HashSet();
		for (int i = 0; i < set.size(); i++)
			members.addAll(Arrays.asList(set.getTuple(i).getMembers()));
		return members;
	}
}
