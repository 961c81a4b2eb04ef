package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * DRILLDOWNLEVEL(set, level, index): the set with the children of each member at the level
 * (by default the deepest level in the set) following that member. The index picks the member
 * of each tuple that is drilled (0, the first, by default).
 */
public class DrilldownLevelFunction extends AbstractSetSpecification {
	public DrilldownLevelFunction(AbstractExpression set, AbstractExpression level, AbstractExpression index) {
		super(set, level, index);
	}

	public String getFunctionName() {
		return "DRILLDOWNLEVEL";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		int position = evaluateInt(context, 2, 0);
		DimLevel level = mArguments[1] == null ? null : evaluateLevel(context, 1);
		for (int i = 0; mArguments[1] == null && i < set.size(); i++) {
			DimLevel memberLevel = set.getTuple(i).getMembers()[position].getLevel();
			if (level == null || memberLevel.getGeneration() > level.getGeneration())
				level = memberLevel;
		}
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set.size(); i++) {
			DimMember[] members = set.getTuple(i).getMembers();
			tuples.add(set.getTuple(i));
			if (members[position].getLevel() == level)
				for (int j = 0; j < members[position].getChildren().size(); j++)
					tuples.add(replace(members, members.length, position, (DimMember) members[position].getChildren().get(j)));
		}
		return new AxisSet(tuples);
	}

	/** A set, a level (or a member standing for its level), then a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x14, 0x80 };
	}

	/** The tuple of the first length members of members, with member at position. */
	static AxisTuple replace(DimMember[] members, int length, int position, DimMember member) {
		DimMember[] result = Arrays.copyOf(members, length);
		result[position] = member;
		return new AxisTuple(result);
	}
}
