/*
 * Builds a tuple by evaluating each element in order and flattening members and tuples into one
 * member array, so (a, (b, c)) gives a, b, c. A lone set passes through unchanged, and a missing
 * element short-circuits to the engine's missing value. Verify checks every element against a type
 * mask that is wider when there is only one element.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * A tuple of members and tuples, (a, b, ...). A single element that is a set stays that set; a
 * null member makes the tuple the null (missing) value.
 */
public class TupleSpecification extends AbstractExpression {
	public TupleSpecification(AbstractExpression element) {
		super(element);
	}

	public TupleSpecification(AbstractExpression[] elements) {
		super(elements);
	}

	public String getFunctionName() {
		return "TUPLE";
	}

	public int getResultType() {
		return AbstractValue.TUPLE;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		ArrayList members = new ArrayList();
		for (int i = 0; i < mArguments.length; i++) {
			AbstractValue value = mArguments[i].evaluate(context);
			// The set pass-through applies only with exactly one argument; a set among several
			// elements falls to the checks below.
			if (value instanceof AxisSet && mArguments.length == 1)
				return value;
			if (value instanceof DimMember)
				members.add(value);
			else if (value instanceof AxisTuple) {
				DimMember[] tupleMembers = ((AxisTuple) value).getMembers();
				for (int j = 0; j < tupleMembers.length; j++)
					members.add(tupleMembers[j]);
			} else if (value.isMissingValue())
				return ExecutionPlan.mMissing;
			else
				throw new CubeException("ERR_TYPE_MISMATCH", mArguments[i].toString());
		}
		// Members are kept in evaluation order, with a nested tuple's members spliced in at its
		// position.
		return new AxisTuple((DimMember[]) members.toArray(new DimMember[members.size()]));
	}

	/** The elements must be members, tuples or (alone) a set. */
	public void Verify(VerificationContext context) throws CubeException {
		verifyCurrent(context);
		for (int i = 0; i < mArguments.length; i++)
			verifyArgument(context, i, mArguments.length == 1 ? 0x70 : 0x50);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("(");
		for (int i = 0; i < mArguments.length; i++)
			buffer.append(i == 0 ? "" : ", ").append(mArguments[i]);
		return buffer.append(')').toString();
	}
}
