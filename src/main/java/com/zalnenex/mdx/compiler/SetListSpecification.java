/*
 * Builds a set literal by turning each element into a set through evaluateSet and appending all of
 * its tuples in element order; toString writes the literal back in braces.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;

/**
 * A set written {a, b, ...}: the tuples of its elements (members, tuples and sets) in order.
 */
public class SetListSpecification extends AbstractExpression {
	public SetListSpecification(ArrayList elements) {
		// The parsed element list becomes the argument array in the same order, which fixes the
		// order of the resulting tuples.
		super((AbstractExpression[]) elements.toArray(new AbstractExpression[elements.size()]));
	}

	public String getFunctionName() {
		return "SET";
	}

	public int getResultType() {
		return AbstractValue.SET;
	}

	public AxisSet evaluate(EvaluationContext context) throws CubeException {
		ArrayList tuples = new ArrayList();
		// Tuples are appended without any check, so duplicates stay: {a, a} yields two tuples, and
		// a nested set contributes every one of its tuples.
		for (int i = 0; i < mArguments.length; i++)
			tuples.addAll(evaluateSet(context, i).getTuples());
		return new AxisSet(tuples);
	}

	/** The elements must be members, sets or tuples. */
	public void Verify(VerificationContext context) throws CubeException {
		verifyCurrent(context);
		for (int i = 0; i < mArguments.length; i++)
			verifyArgument(context, i, 0x70);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer("{");
		for (int i = 0; i < mArguments.length; i++)
			buffer.append(i == 0 ? "" : ", ").append(mArguments[i]);
		return buffer.append('}').toString();
	}
}
