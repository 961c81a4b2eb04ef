package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.IDimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * A node of a parsed query. A function keeps its arguments in mArguments, where null stands for
 * an optional argument that was left out; the defaults below clone, print, resolve and verify
 * them, and evaluate them into members, sets and numbers for the functions.
 */
public abstract class AbstractExpression implements Cloneable {
	/** The valid-identifier-type mask that accepts every type. */
	public static final int ANY = 0xFFFF;

	protected AbstractExpression[] mArguments = new AbstractExpression[0];

	public AbstractExpression() {
	}

	protected AbstractExpression(AbstractExpression... arguments) {
		mArguments = arguments;
	}

	/** A deep copy: the arguments are cloned too. */
	public Object clone() {
		try {
			AbstractExpression copy = (AbstractExpression) super.clone();
			copy.mArguments = mArguments.clone();
			for (int i = 0; i < mArguments.length; i++)
				if (mArguments[i] != null)
					copy.mArguments[i] = (AbstractExpression) mArguments[i].clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public abstract String getFunctionName();

	/** The type bits of the result: member 0x10, set 0x20, tuple 0x40, numeric 0x80, boolean 0x100, string 0x200. */
	public abstract int getResultType();

	public abstract AbstractValue evaluate(EvaluationContext context) throws CubeException;

	public AbstractExpression[] getArguments() {
		return mArguments;
	}

	void setArgument(int arg, AbstractExpression expr) throws CubeException {
		if (arg < 0 || arg >= mArguments.length)
			throw new CubeException.ExpressionTransformationException();
		mArguments[arg] = expr;
	}

	/** Verifies this node against the caller's mask, then each argument against its mask. */
	public void Verify(VerificationContext context) throws CubeException {
		verifyCurrent(context);
		int[] types = getArgumentTypes();
		for (int i = 0; i < mArguments.length; i++)
			verifyArgument(context, i, types == null ? ANY : types[i]);
	}

	/** The mask of the result types valid for each argument; null allows any type for all. */
	protected int[] getArgumentTypes() {
		return null;
	}

	public void ResolveNames(VerificationContext context) throws CubeException {
		for (int i = 0; i < mArguments.length; i++)
			if (mArguments[i] != null)
				mArguments[i].ResolveNames(context);
	}

	/** For example &lt;Children: [Time].[2024]&gt;: the class name without its suffix, then the arguments. */
	public String toString() {
		StringBuffer buffer = new StringBuffer("<").append(getClass().getSimpleName().replaceAll("(Function|Specification|Expression)$", ""));
		for (int i = 0; i < mArguments.length; i++)
			buffer.append(i == 0 ? ": " : ", ").append(mArguments[i]);
		if (getOptions() != null)
			buffer.append(mArguments.length == 0 ? ": " : ", ").append(getOptions());
		return buffer.append('>').toString();
	}

	/** The flags or codes of a function beside its arguments, as toString shows them; null for none. */
	protected String getOptions() {
		return null;
	}

	/**
	 * In the first pass, evaluates the arguments so that they name the cells they read, and
	 * gives the missing value.
	 */
	protected AbstractValue evaluateFirstPassForNonContributingExprs(EvaluationContext context) throws CubeException {
		for (int i = 0; i < mArguments.length; i++)
			if (mArguments[i] != null)
				mArguments[i].evaluate(context);
		return ExecutionPlan.mMissing;
	}

	/** Refuses this node where the caller's mask does not allow its result type. */
	protected void verifyCurrent(VerificationContext context) throws CubeException {
		if ((context.getValidIdentTypes() & getResultType()) == 0)
			throw new CubeException("ERR_TYPE_MISMATCH", toString());
	}

	/** Verifies argument arg under mask, restoring the caller's mask. */
	protected void verifyArgument(VerificationContext context, int arg, int mask) throws CubeException {
		int savedValidTypes = context.setValidIdentTypes(mask);
		if (mArguments[arg] != null)
			mArguments[arg].Verify(context);
		context.setValidIdentTypes(savedValidTypes);
	}

	/** The member that argument arg gives, or null for the null member. */
	protected DimMember evaluateMember(EvaluationContext context, int arg) throws CubeException {
		AbstractValue value = mArguments[arg].evaluate(context);
		return value instanceof IDimMember ? ((IDimMember) value).getDimMember(context) : null;
	}

	/** The set that argument arg gives; a tuple or member is a set of one, the null member an empty set. */
	protected AxisSet evaluateSet(EvaluationContext context, int arg) throws CubeException {
		return toSet(mArguments[arg].evaluate(context));
	}

	/** A value as a set; a tuple or member is a set of one, anything else an empty set. */
	protected static AxisSet toSet(AbstractValue value) {
		if (value instanceof AxisSet)
			return (AxisSet) value;
		if (value instanceof AxisTuple)
			return new AxisSet((AxisTuple) value);
		if (value instanceof DimMember)
			return new AxisSet(new AxisTuple((DimMember) value));
		return new AxisSet();
	}

	/** The level that argument arg gives: a level, or the level of a member. */
	protected DimLevel evaluateLevel(EvaluationContext context, int arg) throws CubeException {
		AbstractValue value = mArguments[arg].evaluate(context);
		if (value instanceof IDimMember) {
			DimMember member = ((IDimMember) value).getDimMember(context);
			return member == null ? null : member.getLevel();
		}
		return value instanceof DimLevel ? (DimLevel) value : null;
	}

	/** The whole number that argument arg gives, or defaultValue when it was left out. */
	protected int evaluateInt(EvaluationContext context, int arg, int defaultValue) throws CubeException {
		return mArguments[arg] == null ? defaultValue : (int) mArguments[arg].evaluate(context).getDouble();
	}
}
