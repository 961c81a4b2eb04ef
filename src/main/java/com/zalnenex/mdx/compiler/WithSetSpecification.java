/*
 * Defines a named set of the WITH clause. ResolveNames resolves the set's own names first and then
 * registers the set under its name. Verify checks it with the valid-type mask narrowed to sets and
 * restores the caller's mask afterwards.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;

/**
 * WITH SET name AS 'set': a name for a set.
 */
public class WithSetSpecification extends AbstractWithSpecification {
	private NamedSetExpression mSet;

	public WithSetSpecification(IdentifierSpecification name, NamedSetExpression set) {
		super(name);
		mSet = set;
	}

	public void ResolveNames(VerificationContext context) throws CubeException {
		mSet.getSet().ResolveNames(context);
		// Because the set is registered only after its body resolves, the body cannot refer to
		// this name; resolve searches newest first, so this definition shadows earlier ones with
		// the same name.
		context.addLocalSymbol(mName.getName().getParts(), mSet);
	}

	public void Verify(VerificationContext context) throws CubeException {
		int savedValidTypes = context.setValidIdentTypes(0x70);
		mSet.getSet().Verify(context);
		context.setValidIdentTypes(savedValidTypes);
	}

	public String toString() {
		return "SET " + mName + " AS '" + mSet + "'";
	}
}
