package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ANCESTOR(member, level) gives the member's ancestor at that level; ANCESTOR(member, n) the one
 * n steps up (0 is the member itself). None there gives the null member.
 */
public class AncestorFunction extends AbstractExpression {
	public AncestorFunction(AbstractExpression member, AbstractExpression levelOrDistance) {
		super(member, levelOrDistance);
	}

	public String getFunctionName() {
		return "ANCESTOR";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		if (member == null)
			return ExecutionPlan.mMissing;
		AbstractValue levelOrDistance = mArguments[1].evaluate(context);
		int generation = levelOrDistance instanceof DimLevel ? ((DimLevel) levelOrDistance).getGeneration()
				: member.getLevel().getGeneration() - (int) levelOrDistance.getDouble();
		DimMember ancestor = member.getAncestor(generation);
		return ancestor == null ? ExecutionPlan.mMissing : ancestor;
	}

	/** The member must be a member, the second argument a level or a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x50, 0x84 };
	}
}
