package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;

/**
 * A dotted name as parsed: its parts, brackets already removed.
 */
public class QualIdentSpecification {
	private String[] mParts;

	public QualIdentSpecification(String[] parts) {
		mParts = parts;
	}

	public String[] getParts() {
		return mParts;
	}

	/** The name in brackets, e.g. [Time].[2024]. */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mParts.length; i++)
			buffer.append(i == 0 ? "" : ".").append(AbstractCubeSymbol.quote(mParts[i]));
		return buffer.toString();
	}
}
