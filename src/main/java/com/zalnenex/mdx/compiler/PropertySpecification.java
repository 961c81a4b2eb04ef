package com.zalnenex.mdx.compiler;

/**
 * A property named in an axis's DIMENSION PROPERTIES clause.
 */
public class PropertySpecification {
	private QualIdentSpecification mName;

	public PropertySpecification(QualIdentSpecification name) {
		mName = name;
	}

	public String toString() {
		return mName.toString();
	}
}
