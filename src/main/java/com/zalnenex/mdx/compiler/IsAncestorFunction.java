/*
 * Evaluates ISANCESTOR by evaluating both member arguments and asking the first whether it is an
 * ancestor of the second, giving a boolean value.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.BooleanValue;
import com.zalnenex.mdx.datamodel.DimMember;

/**
 * ISANCESTOR(ancestor, member): whether the first member is a strict ancestor of the second.
 */
public class IsAncestorFunction extends AbstractExpression {
	public IsAncestorFunction(AbstractExpression ancestor, AbstractExpression member) {
		super(ancestor, member);
	}

	public String getFunctionName() {
		return "ISANCESTOR";
	}

	public int getResultType() {
		return AbstractValue.BOOLEAN;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember ancestor = evaluateMember(context, 0), member = evaluateMember(context, 1);
		// A null on either side short-circuits to false, so isAncestorOf is only called with two
		// real members.
		return new BooleanValue(ancestor != null && member != null && ancestor.isAncestorOf(member));
	}
}
