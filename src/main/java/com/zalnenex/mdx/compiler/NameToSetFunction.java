package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.compiler.parser.MDXParser;
import com.zalnenex.mdx.compiler.parser.ParseException;
import com.zalnenex.mdx.compiler.parser.TokenMgrError;
import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.StringValue;

import java.util.Comparator;

/**
 * NAMETOSET parses its string argument as one MDX expression at evaluation time. It returns a set
 * with one tuple holding the resulting member, or an empty set when the text does not parse or
 * does not yield a member.
 */
public class NameToSetFunction extends AbstractSetSpecification {
	private AbstractExpression mArgument;
	AbstractValue mResult;

	private Comparator m_comparator;

	public NameToSetFunction(AbstractExpression stringExpr, Comparator comparator) {
	mArgument = stringExpr;

	m_comparator = comparator;
	}

	public Object clone() {
	// The argument is cloned but the comparator is shared; mResult is not carried over.
	return new NameToSetFunction((AbstractExpression) mArgument.clone(), m_comparator);
	}

	public String getFunctionName() {
		return "NAMETOSET";
	}

	public String toString() {
		return "<NameToSet: " + mArgument + '>';
	}

	public int getResultType() {
	return AbstractValue.SET;
	}

	public AbstractValue evaluate(EvaluationContext context)
	throws CubeException {
		AbstractValue symbol;

		// On the first pass nothing is parsed or evaluated.
		if ( context.isFirstPass() )
			return evaluateFirstPassForNonContributingExprs(context);
			
		symbol = mArgument.evaluate(context);
		// An error argument is passed through as the result. A missing argument throws instead of
		// giving an empty set.
		if ( symbol.isErrorValue() ) {
			mResult = symbol;
		} else if ( symbol.isMissingValue() ) {
			throw new CubeException.ExpressionTransformationException();
		} else if ( symbol.getValueType() == AbstractValue.STRING ) {
			// get the string value
			String value = ((StringValue)symbol).getString();
			// parse the string value for one member
			MDXParser mdxParser = new MDXParser(value, m_comparator);
			AbstractExpression memberExpression;
			
			try {
				// A parse failure yields an empty AxisSet, not an error value, so an unknown or
				// malformed name just produces no tuples.
				memberExpression = mdxParser.Expression(false, false);
			} catch (ParseException | TokenMgrError e) {
				// parse or lexical error, return empty set
				mResult = new AxisSet();
				return mResult;
			}
			
			// A fresh verification context is bound to the execution's current cube, so names in
			// the parsed text resolve against that cube.
			VerificationContext verificationContext = new VerificationContext(context.getExecutionContext());
			verificationContext.setCubeInstance(context.getExecutionContext().getCube());
			memberExpression.ResolveNames(verificationContext);
			
			// evaluate the parsed expression
			mResult = memberExpression.evaluate(context);
			// Missing and error results are returned unwrapped, not turned into a set.
			if (mResult.isMissingValue() || mResult.isErrorValue()) {
				return mResult;
			}
			
			// let's check if the result is a Member or Not, if not return empty set
			if ((mResult.getValueType() & AbstractValue.MEMBER) == 0) {
				mResult = new AxisSet();
				return mResult;
			}
			
			// The cast to AbstractCubeSymbol relies on the value-type test above.
			mResult = new AxisSet(new AxisTuple((AbstractCubeSymbol)mResult));				
		} else {
			assert(false) : "symbol is not a string, it's " + symbol.getClass().getName();
		}
		return mResult;
	}

	/**
	 * Returns the arguments for this function.
	 * @return array of arguments, one for this function.
	 */
	public AbstractExpression[] getArguments() {
		return new AbstractExpression[] { mArgument };
	}

	/**
	 * Sets an argument for this function.
	 * @arg which index of the argument (only 0)
	 * @expr the new expression
	 */
	void setArgument(int arg, AbstractExpression expr)
	throws CubeException {
		// Only index 0 exists; any other index throws.
		switch (arg) {
		case 0:
			mArgument = expr; break;
		default:
			throw new CubeException.ExpressionTransformationException();
		}
	}

	@Override
	public void Verify(VerificationContext context)
	throws CubeException {
		verifyCurrent(context);

		int savedValidTypes;

		// The argument is verified with valid identifier types set to STRING, and the caller's
		// setting is restored afterwards.
		savedValidTypes = context.setValidIdentTypes(AbstractValue.STRING);
		mArgument.Verify(context);
		context.setValidIdentTypes(savedValidTypes);
	}

	@Override
	public void ResolveNames(VerificationContext context)
			throws CubeException {
			mArgument.ResolveNames(context);
	}
}
