package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * x.HIERARCHY: the hierarchy of a member or level; a hierarchy is itself.
 */
public class HierarchyFunction extends AbstractExpression {
	public HierarchyFunction(AbstractExpression symbol) {
		super(symbol);
	}

	public String getFunctionName() {
		return "HIERARCHY";
	}

	public int getResultType() {
		return DimHierarchy.HIERARCHY;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimHierarchy hierarchy = hierarchyOf(mArguments[0].evaluate(context), context);
		return hierarchy == null ? ExecutionPlan.mMissing : hierarchy;
	}

	/** The hierarchy of a member, tuple (its first member), level or hierarchy; null for anything else. */
	static DimHierarchy hierarchyOf(AbstractValue value, EvaluationContext context) throws CubeException {
		Object symbol = NameFunction.symbolOf(value, context);
		if (symbol instanceof DimMember)
			return ((DimMember) symbol).getHierarchy();
		if (symbol instanceof DimLevel)
			return ((DimLevel) symbol).getHierarchy();
		return symbol instanceof DimHierarchy ? (DimHierarchy) symbol : null;
	}
}
