package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;

/**
 * A definition of the WITH clause: a calculated member or a named set.
 */
public abstract class AbstractWithSpecification {
	protected IdentifierSpecification mName;

	protected AbstractWithSpecification(IdentifierSpecification name) {
		mName = name;
	}

	/** Defines the name in context, then resolves the names of the definition. */
	public abstract void ResolveNames(VerificationContext context) throws CubeException;

	public abstract void Verify(VerificationContext context) throws CubeException;
}
