package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;

/**
 * A name in a query. ResolveNames binds it to a hierarchy, level or member of the cube, or to a
 * calculated member or named set of the WITH clause; it evaluates to that symbol (a named set to
 * its set).
 */
public class IdentifierSpecification extends AbstractExpression {
	private QualIdentSpecification mName;
	private Object mSymbol;

	public IdentifierSpecification(QualIdentSpecification name) {
		mName = name;
	}

	public QualIdentSpecification getName() {
		return mName;
	}

	public String getFunctionName() {
		return "IDENTIFIER";
	}

	/** The type of the bound symbol; before binding a member, set or tuple. */
	public int getResultType() {
		if (mSymbol instanceof NamedSetExpression)
			return 32;
		return mSymbol == null ? 0x70 : ((AbstractValue) mSymbol).getValueType();
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		if (mSymbol instanceof NamedSetExpression)
			return ((NamedSetExpression) mSymbol).evaluate(context);
		return (AbstractValue) mSymbol;
	}

	public void ResolveNames(VerificationContext context) throws CubeException {
		mSymbol = context.resolve(mName.getParts());
	}

	public String toString() {
		return mName.toString();
	}
}
