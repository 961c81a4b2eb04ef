package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.Arrays;

/**
 * WITH MEMBER name AS 'formula', SOLVE_ORDER = n: a calculated member under the member (or
 * hierarchy) that its name's prefix names.
 */
public class WithMemberSpecification extends AbstractWithSpecification {
	private CalculatedMemberExpression mFormula;
	private int mSolveOrder;
	private DimMember mMember;

	public WithMemberSpecification(IdentifierSpecification name, CalculatedMemberExpression formula, int solveOrder) {
		super(name);
		mFormula = formula;
		mSolveOrder = solveOrder;
	}

	/** The calculated member, once the names are resolved. */
	public DimMember getMember() {
		return mMember;
	}

	public void ResolveNames(VerificationContext context) throws CubeException {
		String[] parts = mName.getName().getParts();
		Object parent = parts.length < 2 ? null : context.resolve(Arrays.copyOf(parts, parts.length - 1));
		if (!(parent instanceof DimMember || parent instanceof DimHierarchy))
			throw new CubeException("ERR_UNKNOWN_NAME", mName.toString());
		DimHierarchy hierarchy = parent instanceof DimMember ? ((DimMember) parent).getHierarchy() : (DimHierarchy) parent;
		mMember = new DimMember(parts[parts.length - 1], hierarchy,
				parent instanceof DimMember ? (DimMember) parent : hierarchy.getRoot(), mFormula.getValue(), mSolveOrder);
		context.addLocalSymbol(parts, mMember);
		mName.ResolveNames(context);
		mFormula.getValue().ResolveNames(context);
	}

	/** The formula must give a number, string or boolean. */
	public void Verify(VerificationContext context) throws CubeException {
		int savedValidTypes = context.setValidIdentTypes(0x380);
		mFormula.getValue().Verify(context);
		context.setValidIdentTypes(savedValidTypes);
	}

	public String toString() {
		return "MEMBER " + mName + " AS '" + mFormula + "', SOLVE_ORDER = " + mSolveOrder;
	}
}
