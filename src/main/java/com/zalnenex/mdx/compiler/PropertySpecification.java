package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.StringValue;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A property named in an axis's DIMENSION PROPERTIES clause: [Dimension].[Level].[Property].
 */
public class PropertySpecification {
	private QualIdentSpecification mName;
	private Comparator m_comparator;
	private PropertyName mProperty;

	public PropertySpecification(QualIdentSpecification name, Comparator comparator) {
		mName = name;
		m_comparator = comparator;
	}

	/** The bound property; null before ResolveNames or for an unknown name. */
	public PropertyName getPropertyName() {
		return mProperty;
	}

	/**
	 * Binds the name to the property of that level, the first whose name matches, for the members
	 * of the given axis; an unknown name stays unbound.
	 */
	public void ResolveNames(VerificationContext context, int axis) {
		String[] parts = mName.getParts();
		Object level = parts.length < 2 ? null : context.resolve(Arrays.copyOf(parts, parts.length - 1));
		if (!(level instanceof DimLevel))
			return;
		String[] names = ((DimLevel) level).getPropertyNames();
		for (int i = 0; i < names.length && mProperty == null; i++)
			if (StringValue.equalsIgnoreCase(parts[parts.length - 1], names[i], m_comparator))
				mProperty = new PropertyName(axis, (DimLevel) level, names[i], i);
	}

	public void Verify(VerificationContext context) throws CubeException {
		if (mProperty == null)
			throw new CubeException("ERR_UNKNOWN_PROPERTY", mName.toString());
	}

	public String toString() {
		return mName.toString();
	}
}
