package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;

/**
 * NONEMPTYCROSSJOIN(sets..., count): the cross join of the sets (of the first count of them when
 * count is given), keeping the tuples whose cell at the current measure is not empty; the sets
 * after the count only filter, keeping a tuple whose cell is not empty with some tuple of theirs.
 */
public class NonEmptyCrossJoinFunction extends AbstractSetSpecification {
	private int mNumSets;

	public NonEmptyCrossJoinFunction(AbstractExpression[] sets, AbstractExpression count) {
		super(withCount(sets, count));
		mNumSets = sets.length;
	}

	/** The sets followed by the count, which may be null. */
	private static AbstractExpression[] withCount(AbstractExpression[] sets, AbstractExpression count) {
		AbstractExpression[] arguments = new AbstractExpression[sets.length + 1];
		System.arraycopy(sets, 0, arguments, 0, sets.length);
		arguments[sets.length] = count;
		return arguments;
	}

	public String getFunctionName() {
		return "NONEMPTYCROSSJOIN";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		int count = Math.max(Math.min(evaluateInt(context, mNumSets, mNumSets), mNumSets), 1);
		AxisSet set = evaluateSet(context, 0);
		for (int i = 1; i < count; i++)
			set = CrossJoinFunction.crossJoin(set, evaluateSet(context, i));
		AxisSet rest = new AxisSet(new AxisTuple(new DimMember[0]));
		for (int i = count; i < mNumSets; i++)
			rest = CrossJoinFunction.crossJoin(rest, evaluateSet(context, i));
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set.size(); i++) {
			AxisSet joined = CrossJoinFunction.crossJoin(new AxisSet(set.getTuple(i)), rest);
			for (int j = 0; j < joined.size(); j++)
				if (!context.evaluateTuple(joined.getTuple(j).getMembers()).isMissingValue()) {
					tuples.add(set.getTuple(i));
					break;
				}
		}
		return new AxisSet(tuples);
	}

	/** Sets, then the count, a number. */
	public void Verify(VerificationContext context) throws CubeException {
		verifyCurrent(context);
		for (int i = 0; i < mNumSets; i++)
			verifyArgument(context, i, 0x70);
		verifyArgument(context, mNumSets, AbstractValue.NUMERIC);
	}
}
