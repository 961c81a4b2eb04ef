/*
 * Base of the expressions whose result is a set; subclasses pass their arguments up and share the
 * SET result type.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.datamodel.AbstractValue;

/**
 * An expression whose result is a set.
 */
public abstract class AbstractSetSpecification extends AbstractExpression {
	public AbstractSetSpecification() {
	}

	protected AbstractSetSpecification(AbstractExpression... arguments) {
		super(arguments);
	}

	public int getResultType() {
		return AbstractValue.SET;
	}
}
