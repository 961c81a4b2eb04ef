package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.DimMember;

/**
 * ANCESTORS(member, level or distance): the set of the ancestor of member at the level, or that
 * many generations above it; empty when there is none.
 */
public class AncestorsFunction extends AbstractSetSpecification {
	public AncestorsFunction(AbstractExpression member, AbstractExpression levelOrDistance) {
		super(member, levelOrDistance);
	}

	public String getFunctionName() {
		return "ANCESTORS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		if (member == null)
			return new AxisSet();
		AbstractValue value = mArguments[1].evaluate(context);
		int generation = (value.getValueType() & AbstractValue.NUMERIC) != 0
				? member.getLevel().getGeneration() - (int) value.getDouble()
				: evaluateLevel(context, 1).getGeneration();
		return toSet(member.getAncestor(generation));
	}

	/** A member, then a level, a member standing for its level, or a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x50, 0x94 };
	}
}
