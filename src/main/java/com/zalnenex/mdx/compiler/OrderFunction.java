package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.StringValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ORDER(set, value, flag): ASC 0 and DESC 1 keep the hierarchy (each parent before its
 * children; siblings, and so their subtrees, ordered by value); BASC 2 and BDESC 3 sort the whole
 * set by value. Ties keep their order.
 */
public class OrderFunction extends AbstractSetSpecification {
	private int mFlags;

	public OrderFunction(AbstractExpression set, AbstractExpression value, int flags) {
		super(set, value);
		mFlags = flags;
	}

	public String getFunctionName() {
		return "ORDER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		boolean descending = mFlags % 2 == 1;
		if (mFlags >= 2)
			return new AxisSet(sortByValue(context, set, mArguments[1], descending, new HashMap()));
		// The value of each member on the way from the root to each member of each tuple.
		HashMap values = new HashMap();
		for (int i = 0; i < set.size(); i++) {
			DimMember[] members = set.getTuple(i).getMembers();
			for (int p = 0; p < members.length; p++)
				for (DimMember member = members[p]; member != null; member = member.getParent()) {
					AxisTuple key = HierarchizeFunction.prefix(members, p, member);
					if (!values.containsKey(key))
						values.put(key, context.evaluateAt(key.getMembers(), mArguments[1]));
				}
		}
		ArrayList tuples = new ArrayList(set.getTuples());
		tuples.sort((a, b) -> HierarchizeFunction.compare((AxisTuple) a, (AxisTuple) b, false, values, descending));
		return new AxisSet(tuples);
	}

	/** A set, then a value. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x380 };
	}

	protected String getOptions() {
		return "flags " + mFlags;
	}

	/**
	 * The tuples of set sorted by value evaluated at each (the cell value when value is null),
	 * descending when descending, ties in their order; values receives each tuple's value.
	 */
	static ArrayList sortByValue(EvaluationContext context, AxisSet set, AbstractExpression value, boolean descending, HashMap values)
			throws CubeException {
		ArrayList tuples = new ArrayList(set.getTuples());
		for (int i = 0; i < tuples.size(); i++)
			values.put(tuples.get(i), context.evaluateAt(((AxisTuple) tuples.get(i)).getMembers(), value));
		tuples.sort((a, b) -> (descending ? -1 : 1) * compareValues((AbstractValue) values.get(a), (AbstractValue) values.get(b)));
		return tuples;
	}

	/** Compares two values: an empty cell below any other, strings as text, anything else as numbers. */
	static int compareValues(AbstractValue a, AbstractValue b) {
		if (a.isMissingValue() || b.isMissingValue())
			return Boolean.compare(!a.isMissingValue(), !b.isMissingValue());
		if (a instanceof StringValue && b instanceof StringValue)
			return StringValue.getStringComparator().compare(((StringValue) a).getString(), ((StringValue) b).getString());
		return Double.compare(a.getDouble(), b.getDouble());
	}
}
