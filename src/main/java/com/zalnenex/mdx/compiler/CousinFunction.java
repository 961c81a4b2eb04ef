package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * COUSIN(member, ancestor): the member under ancestor at the member's level with the same
 * position under each parent as the member has under its own ancestor at ancestor's level.
 */
public class CousinFunction extends AbstractExpression {
	public CousinFunction(AbstractExpression member, AbstractExpression ancestor) {
		super(member, ancestor);
	}

	public String getFunctionName() {
		return "COUSIN";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember cousin = cousin(evaluateMember(context, 0), evaluateMember(context, 1));
		return cousin == null ? ExecutionPlan.mMissing : cousin;
	}

	/**
	 * The cousin of member under ancestor, or null when either is null, ancestor is below the
	 * member's level or a position does not exist under ancestor.
	 */
	static DimMember cousin(DimMember member, DimMember ancestor) {
		if (member == null || ancestor == null || member.getLevel().getGeneration() < ancestor.getLevel().getGeneration())
			return null;
		if (member.getLevel().getGeneration() == ancestor.getLevel().getGeneration())
			return ancestor;
		DimMember parent = cousin(member.getParent(), ancestor);
		int index = member.getParent().getChildren().indexOf(member);
		ArrayList children = parent == null ? new ArrayList() : parent.getChildren();
		return index < 0 || index >= children.size() ? null : (DimMember) children.get(index);
	}
}
