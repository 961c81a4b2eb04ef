package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.datamodel.AxisSet;

/**
 * An axis of a SELECT: its number (0 columns, 1 rows, 2 pages, 3 sections, 4 chapters), its
 * set, NON EMPTY and its DIMENSION PROPERTIES.
 */
public class AxisSpecification {
	private int mAxis;
	private AbstractExpression mSet;
	private PropertySpecification[] mProperties;
	private boolean mNonEmpty;

	public AxisSpecification(int axis, AbstractExpression set, PropertySpecification[] properties, boolean nonEmpty) {
		mAxis = axis;
		mSet = set;
		mProperties = properties;
		mNonEmpty = nonEmpty;
	}

	public int getAxis() {
		return mAxis;
	}

	public boolean isNonEmpty() {
		return mNonEmpty;
	}

	/** The properties of the DIMENSION PROPERTIES clause, once resolved. */
	public PropertyName[] getProperties() {
		PropertyName[] properties = new PropertyName[mProperties.length];
		for (int i = 0; i < properties.length; i++)
			properties[i] = mProperties[i].getPropertyName();
		return properties;
	}

	public void ResolveNames(VerificationContext context) throws CubeException {
		mSet.ResolveNames(context);
		for (int i = 0; i < mProperties.length; i++)
			mProperties[i].ResolveNames(context, mAxis);
	}

	/** The set must give members, tuples or sets; each property must name one of the cube. */
	public void Verify(VerificationContext context) throws CubeException {
		int savedValidTypes = context.setValidIdentTypes(0x70);
		mSet.Verify(context);
		context.setValidIdentTypes(savedValidTypes);
		for (int i = 0; i < mProperties.length; i++)
			mProperties[i].Verify(context);
	}

	public AxisSet evaluate(EvaluationContext context) throws CubeException {
		return AbstractExpression.toSet(mSet.evaluate(context));
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(mNonEmpty ? "NON EMPTY " : "").append(mSet);
		for (int i = 0; i < mProperties.length; i++)
			buffer.append(i == 0 ? " DIMENSION PROPERTIES " : ", ").append(mProperties[i]);
		return buffer.append(" ON AXIS(").append(mAxis).append(')').toString();
	}
}
