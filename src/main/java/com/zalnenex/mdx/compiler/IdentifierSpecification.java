package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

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
			return AbstractValue.SET;
		return mSymbol == null ? 0x70 : ((AbstractValue) mSymbol).getValueType();
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		if (mSymbol instanceof NamedSetExpression)
			return ((NamedSetExpression) mSymbol).evaluate(context);
		return mSymbol == null ? ExecutionPlan.mMissing : (AbstractValue) mSymbol;
	}

	/** An unknown name stays unbound: Verify refuses it, and it evaluates to the null member. */
	public void ResolveNames(VerificationContext context) {
		mSymbol = context.resolve(mName.getParts());
	}

	public void Verify(VerificationContext context) throws CubeException {
		if (mSymbol == null)
			throw new CubeException("ERR_UNKNOWN_NAME", mName.toString());
		verifyCurrent(context);
	}

	public String toString() {
		return mName.toString();
	}
}
