package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.List;

/**
 * MEMBERS of a hierarchy (all its members in hierarchy order, the All member first) or of a
 * level (the level's members); ALLMEMBERS adds the query's calculated members of that hierarchy
 * or level.
 */
public class MembersFunction extends AbstractSetSpecification {
	private boolean mAll;

	public MembersFunction(AbstractExpression symbol, boolean all) {
		super(symbol);
		mAll = all;
	}

	public MembersFunction(AbstractExpression symbol) {
		super(symbol);
	}

	public String getFunctionName() {
		return "MEMBERS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractValue symbol = mArguments[0].evaluate(context);
		ArrayList members = new ArrayList();
		if (symbol instanceof DimLevel)
			members.addAll(((DimLevel) symbol).getMembers());
		else
			for (int i = 0; i < ((DimHierarchy) symbol).getNumMembers(); i++)
				members.add(((DimHierarchy) symbol).lookupMember(null, i));
		if (mAll)
			addCalculatedMembers(context, symbol, members);
		return memberSet(members);
	}

	/** The argument must be a hierarchy or a level. */
	protected int[] getArgumentTypes() {
		return new int[] { 0xC };
	}

	protected String getOptions() {
		return mAll ? "ALLMEMBERS" : null;
	}

	/**
	 * Appends to members the calculated members of the query (WITH MEMBER) that belong to
	 * hierarchyOrLevel and are not in members yet.
	 */
	static void addCalculatedMembers(EvaluationContext context, AbstractValue hierarchyOrLevel, ArrayList members) {
		ArrayList withList = context.getLocalMetadata();
		for (int i = 0; withList != null && i < withList.size(); i++)
			if (withList.get(i) instanceof WithMemberSpecification) {
				DimMember member = ((WithMemberSpecification) withList.get(i)).getMember();
				if ((member.getHierarchy() == hierarchyOrLevel || member.getLevel() == hierarchyOrLevel) && !members.contains(member))
					members.add(member);
			}
	}

	/** A set of one-member tuples, one for each member of members, in order. */
	static AxisSet memberSet(List members) {
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < members.size(); i++)
			tuples.add(new AxisTuple((DimMember) members.get(i)));
		return new AxisSet(tuples);
	}
}
