package com.zalnenex.mdx;

import com.zalnenex.mdx.compiler.SelectStatement;
import com.zalnenex.mdx.compiler.parser.MDXParser;
import com.zalnenex.mdx.compiler.parser.ParseException;
import com.zalnenex.mdx.compiler.parser.TokenMgrError;
import com.zalnenex.mdx.datamodel.StringValue;

import java.util.Comparator;

public class MDXQueryValidator {

	// VALID: MDXQueryValidator validates the input MDX query was sent to correct cube
	// BADSYNTAX: MDXQueryValidator detects incorrect MDX query syntax;
	// WRONGCUBE: MDXQueryValidator discovers Cube mismatch;

	public static final int VALID = 0;
	public static final int BADSYNTAX = 1;
	public static final int WRONGCUBE = 2;

	protected String mCubeName;
	protected String mQuery;

	public MDXQueryValidator(String cubeName, String query) {
		mQuery = query;
		mCubeName = cubeName;
	}

	/**
	 * Checks run in a fixed order. A null query gives BADSYNTAX before the cube name is looked at,
	 * and a ParseException also gives BADSYNTAX. Only a statement that parsed is compared against
	 * the cube.
	 */
	public int validate(Comparator comparator) {
		if (mQuery == null)
			return BADSYNTAX;
		if (mCubeName == null)
			return WRONGCUBE;
		MDXParser mdxParser = new MDXParser(mQuery, comparator);
		try {
			SelectStatement s = mdxParser.SelectStatement();
			// The statement's cube name is matched through StringValue.equalsIgnoreCase under the
			// caller's comparator.
			if (!StringValue.equalsIgnoreCase(s.getCubeName(), mCubeName, comparator)) {
				return WRONGCUBE;
			}
		} catch (ParseException | TokenMgrError pe) {
			return BADSYNTAX;
		}
		return VALID;
	}
}
