package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * CROSSJOIN: every tuple of the first set joined with every tuple of the second.
 */
public class CrossJoinFunction extends AbstractSetSpecification {
	public CrossJoinFunction(AbstractExpression set1, AbstractExpression set2) {
		super(set1, set2);
	}

	public String getFunctionName() {
		return "CROSSJOIN";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return crossJoin(evaluateSet(context, 0), evaluateSet(context, 1));
	}

	/** Both arguments must be sets. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x70 };
	}

	/** Each tuple of set1 followed by the members of each tuple of set2, set1's order outermost. */
	static AxisSet crossJoin(AxisSet set1, AxisSet set2) {
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set1.size(); i++)
			for (int j = 0; j < set2.size(); j++) {
				DimMember[] first = set1.getTuple(i).getMembers(), second = set2.getTuple(j).getMembers();
				DimMember[] members = Arrays.copyOf(first, first.length + second.length);
				System.arraycopy(second, 0, members, first.length, second.length);
				tuples.add(new AxisTuple(members));
			}
		return new AxisSet(tuples);
	}
}
