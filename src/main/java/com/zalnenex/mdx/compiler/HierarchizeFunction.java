package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HIERARCHIZE: a set in hierarchy order, each parent before its children, or after them with
 * POST; tuples are ordered by their first member, then by the next.
 */
public class HierarchizeFunction extends AbstractSetSpecification {
	private boolean mPost;

	public HierarchizeFunction(AbstractExpression set, boolean post) {
		super(set);
		mPost = post;
	}

	public String getFunctionName() {
		return "HIERARCHIZE";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		ArrayList tuples = new ArrayList(evaluateSet(context, 0).getTuples());
		tuples.sort((a, b) -> compare((AxisTuple) a, (AxisTuple) b, mPost, null, false));
		return new AxisSet(tuples);
	}

	/** The argument must be a set. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70 };
	}

	protected String getOptions() {
		return mPost ? "POST" : null;
	}

	/**
	 * Compares two tuples member by member in hierarchy order: an ancestor comes before its
	 * descendants (after them when post); where the members' lines part, the two members there
	 * compare by their values when values is given (keyed by the tuple of the members before
	 * them and the member, see prefix; reversed when descending), then by their place in the
	 * hierarchy, a calculated member after its stored siblings.
	 */
	static int compare(AxisTuple a, AxisTuple b, boolean post, HashMap values, boolean descending) {
		DimMember[] membersA = a.getMembers(), membersB = b.getMembers();
		for (int p = 0; p < membersA.length && p < membersB.length; p++) {
			ArrayList pathA = path(membersA[p]), pathB = path(membersB[p]);
			int i = 0;
			while (i < pathA.size() && i < pathB.size() && pathA.get(i) == pathB.get(i))
				i++;
			if (i == pathA.size() && i == pathB.size())
				continue;
			if (i == pathA.size() || i == pathB.size())
				return (i == pathA.size()) != post ? -1 : 1;
			DimMember x = (DimMember) pathA.get(i), y = (DimMember) pathB.get(i);
			int order = values == null ? 0
					: OrderFunction.compareValues((AbstractValue) values.get(prefix(membersA, p, x)), (AbstractValue) values.get(prefix(membersB, p, y)));
			if (order != 0)
				return descending ? -order : order;
			return Integer.compare(x.isCalculated() ? Integer.MAX_VALUE : x.getMemberID(), y.isCalculated() ? Integer.MAX_VALUE : y.getMemberID());
		}
		return 0;
	}

	/** The members from the root down to member. */
	static ArrayList path(DimMember member) {
		ArrayList path = new ArrayList();
		for (; member != null; member = member.getParent())
			path.add(0, member);
		return path;
	}

	/** The tuple of the members before position, then member. */
	static AxisTuple prefix(DimMember[] members, int position, DimMember member) {
		return DrilldownLevelFunction.replace(members, position + 1, position, member);
	}
}
