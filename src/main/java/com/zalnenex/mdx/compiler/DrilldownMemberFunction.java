package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * DRILLDOWNMEMBER(set1, set2, RECURSIVE): set1 with the children of each member that is in set2
 * following it (in a tuple, the first such member is drilled); with RECURSIVE the children that
 * are in set2 are drilled in turn.
 */
public class DrilldownMemberFunction extends AbstractSetSpecification {
	private boolean mRecursive;

	public DrilldownMemberFunction(AbstractExpression set1, AbstractExpression set2, boolean recursive) {
		super(set1, set2);
		mRecursive = recursive;
	}

	public String getFunctionName() {
		return "DRILLDOWNMEMBER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		HashSet drilled = DrillupMemberFunction.members(evaluateSet(context, 1));
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set.size(); i++)
			drill(set.getTuple(i), drilled, tuples);
		return new AxisSet(tuples);
	}

	/** Adds tuple to out, then its drilled children. */
	private void drill(AxisTuple tuple, HashSet drilled, ArrayList out) {
		out.add(tuple);
		DimMember[] members = tuple.getMembers();
		for (int p = 0; p < members.length; p++)
			if (drilled.contains(members[p])) {
				for (int j = 0; j < members[p].getChildren().size(); j++) {
					AxisTuple child = DrilldownLevelFunction.replace(members, members.length, p, (DimMember) members[p].getChildren().get(j));
					if (mRecursive)
						drill(child, drilled, out);
					else
						out.add(child);
				}
				return;
			}
	}

	/** Both arguments must be sets. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x70 };
	}

	protected String getOptions() {
		return mRecursive ? "RECURSIVE" : null;
	}
}
