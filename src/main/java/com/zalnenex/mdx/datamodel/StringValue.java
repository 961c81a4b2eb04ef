/*
 * StringValue wraps a Java string as a spreadsheet value. add concatenates, and the other
 * arithmetic and logical operators return error code 12. The six comparisons share one pattern: an
 * error operand is returned unchanged, a missing operand is compared as the empty string, another
 * string operand is compared with getStringComparator, and any other operand gives error code 15.
 * getStringComparator picks, on each call, either a copy of a lazily built server-locale collator
 * or a binary UTF-16 comparator whose options are read from system properties once, at class load.
 */
package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.executor.ExecutionPlan;
import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.Collator;
import com.ibm.icu.text.UTF16;

import java.util.Comparator;

/**
 * This class contains definition for a string value in MDX spreadsheet
 *
 *
 */
public class StringValue extends AbstractValue implements IStringValue{

	/**
	 * Collator shared by every caller, built lazily under mCollatorLock and rebuilt on first use
	 * after resetStringComparator clears it.
	 */
	private static Collator mStringCollator = null;
    /**
     * Guards every read and write of mStringCollator, so a reset cannot interleave with a lazy
     * build.
     */
    private static Object mCollatorLock = new Object ();
        /**
         * Read once when the class loads, so later property changes have no effect. Only the exact
         * value "FALSE" turns code-point order off; "false" or any other value leaves it on.
         */
        private static final boolean mBinarySortCodePointCompare = System.getProperty("CubingStringSortOrder_CodePointCompare") == null ? true : (!("FALSE".equals(System.getProperty("CubingStringSortOrder_CodePointCompare"))));
        /**
         * Off unless the property is exactly "TRUE"; "true" in lower case leaves case significant.
         */
        private static final boolean mBinarySortIgnoreCase = System.getProperty("CubingStringSortOrder_IgnoreCase") == null ? false : ("TRUE".equals(System.getProperty("CubingStringSortOrder_IgnoreCase")));
        // 1 excludes the special I when folding case, 0 uses the default folding
        private static final int mBinarySortFoldOption = System.getProperty("CubingStringSortOrder_FoldOption") == null ? 0 : (("EXCLUDE_SPECIAL_I".equals(System.getProperty("CubingStringSortOrder_FoldOption"))) ? 1 : 0);

    /**
     * Serialises construction of the binary comparator; each call still builds its own instance.
     */
    static private Object mBinaryComparatorLock = new Object ();

    /**
     * Held exactly as passed to the constructor; getString, toString and getObjectValue (when not
     * missing) return this reference.
     */
    private String mString;

    public StringValue(String str)
    {
        this.mString = str;
    }

	/**
	 * Builds the shared collator for the server locale on first use, or on the first use after
	 * resetStringComparator, and returns a clone of it. The shared instance is never handed out,
	 * so each caller works on its own copy. Returns null only if cloning throws.
	 */
	public static Collator getStringCollator() {
		synchronized (mCollatorLock) {
			if (mStringCollator == null)
				mStringCollator =
					Collator.getInstance(CubeMessage.getServerLocale());

			try {
				return (Collator)mStringCollator.clone();
			} catch(CloneNotSupportedException e) {
                assert(false);
				return null;
			}
		}
	}
    
    /**
     * Returns a new UTF16.StringComparator on every call, configured from the three flags fixed at
     * class load.
     */
    private static  Comparator getStringBinaryComparator() {
        synchronized(mBinaryComparatorLock)
        {
            return new UTF16.StringComparator(mBinarySortCodePointCompare, mBinarySortIgnoreCase, mBinarySortFoldOption);
        }
    }
    
    /**
     * Get the string comparator selected by the CubingStringSortOrder system property
     */
    public static  Comparator getStringComparator()
    {
        // The property is read on every call, so switching it changes the next comparison without
        // a restart. Any value other than exactly "BINARY", including an unset property, selects
        // the collator.
        Comparator rc = null;
        String cso = System.getProperty("CubingStringSortOrder");
        if (cso == null || !cso.equals("BINARY"))
            rc = getStringCollator();
        else
            rc = getStringBinaryComparator();
        return rc;
    }
    
    /**
     * Only drops the cached collator, so the next getStringCollator builds one for the server
     * locale current at that time. The binary comparator's flags are unaffected.
     */
    public static void resetStringComparator() {
		synchronized (mCollatorLock) {
			mStringCollator = null;
		}
	}
    
    /**
     * Compares two strings after converting both to upper case.
     * @return true if equal
     */
    static public boolean equalsIgnoreCase(String aStr1, String aStr2, Comparator compare)
    {
        // Both strings are upper-cased with the server locale before comparing, so "abc" and "ABC"
        // both become "ABC" and compare equal under either comparator.
        String l1 = UCharacter.toUpperCase(CubeMessage.getServerLocale(), aStr1);
        String l2 = UCharacter.toUpperCase(CubeMessage.getServerLocale(), aStr2);
        // A null comparator means the one chosen by the CubingStringSortOrder property at this
        // moment.
        if(compare == null)
            compare = getStringComparator();
        return compare.compare(l1, l2) == 0;
    }

    //Trim trailing spaces
    public static String trimTrailing(String str)
    {
        // Strips only a run of ASCII spaces at the very end: "ab  " becomes "ab", while " ab" and
        // "ab\t" are unchanged.
        return str.replaceAll("[ ]+$","");
    }

    public String getString()
    {
        return mString;
    }

    public String toString()
    {
        return this.mString;
    }

    public int getValueType()
    {
        // The bit that concat and the comparisons test to recognise a string operand.
        return STRING;
    }

    public Object getObjectValue()
    {
    	// A missing value reports the shared ExecutionPlan.mMissing sentinel instead of its
    	// string.
    	if (isMissingValue())
			return ExecutionPlan.mMissing;
        return this.mString;
    }

    public AbstractValue add(AbstractValue iOtherValue)
    {
        //add will concat for strings
        return concat(iOtherValue);
    }

    /**
     * subtract, multiply, divide and mod all reject strings with error code 12 and the
     * numeric-argument message, whatever the other operand is.
     */
    public AbstractValue subtract(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));
    }

    public AbstractValue multiply(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));
    }

    public AbstractValue divide(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));
    }

    public AbstractValue mod(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));
    }

    /**
     * Checks run in a fixed order: an error operand is returned first, then a missing operand
     * returns this same instance unchanged. A string operand yields a new value, e.g. "ab" with
     * "cd" gives "abcd". Anything else gives error code 15.
     */
    public AbstractValue concat(AbstractValue iOtherValue)
    {
        if (iOtherValue.isErrorValue())
            return iOtherValue;

        //if other value is missing, ignore it.
        if (iOtherValue.isMissingValue())
            return this;

        // Operands carrying the STRING bit are cast to StringValue here, while the comparisons cast
        // only to IStringValue.
        if ( (iOtherValue.getValueType() & STRING) != 0)
        {
            return new StringValue(this.getString() + ((StringValue)iOtherValue).getString());
        }
        else
        {
            return new ErrorValue(15, CubeMessage.getFormattedString("ERR_STRING_ARGUMENT"));
        }
    }

    /**
     * The logical operators, like arithmetic, answer with error code 12 rather than converting the
     * string.
     */
    public AbstractValue doExprAnd(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));
    }

    public AbstractValue doExprOr(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));
    }

    public AbstractValue doExprXor(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));

    }

    public AbstractValue doExprNot(AbstractValue iOtherValue)
    {
        return new ErrorValue(12, CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"));

    }

    /**
     * An error operand is returned itself, so errors propagate through comparisons unchanged.
     */
    public AbstractValue lessThan(AbstractValue iOtherValue)
    {
        if (iOtherValue.isErrorValue())
            return iOtherValue;
        // A missing operand acts as the empty string, so with either comparator "a" is not less
        // than a missing value, and "" is not either.
        if (iOtherValue.isMissingValue())
            return new BooleanValue(getStringComparator().compare(this.getString(), "") < 0);
        // The operand is recognised by the STRING bit in its value type, not by its class.
        if ( (iOtherValue.getValueType() & STRING) != 0)
        {
            String otherString = ((IStringValue)iOtherValue).getString();
            // The comparator is fetched anew for each comparison, so under the collator setting
            // every call works on a fresh clone.
            return new BooleanValue(getStringComparator().compare(this.getString(), otherString) < 0);
        }
        else
        {
            return new ErrorValue(15,CubeMessage.getFormattedString("ERR_STRING_ARGUMENT"));
        }
    }
    /**
     * Same order of checks as lessThan, testing for a positive comparator result.
     */
    public AbstractValue greaterThan(AbstractValue iOtherValue)
    {
        if (iOtherValue.isErrorValue())
            return iOtherValue;
        if (iOtherValue.isMissingValue())
            return new BooleanValue(getStringComparator().compare(this.getString(), "") > 0);
        if ( (iOtherValue.getValueType() & STRING) != 0)
        {
            String otherString = ((IStringValue)iOtherValue).getString();
            return new BooleanValue(getStringComparator().compare(this.getString(), otherString) > 0);
        }
        else
        {
            return new ErrorValue(15,CubeMessage.getFormattedString("ERR_STRING_ARGUMENT") );
        }
    }
    /**
     * Same order of checks as lessThan; true on a zero or positive comparator result.
     */
    public AbstractValue greaterOrEqualTo(AbstractValue iOtherValue)
    {
        if (iOtherValue.isErrorValue())
            return iOtherValue;
        if (iOtherValue.isMissingValue())
            return new BooleanValue(getStringComparator().compare(this.getString(), "") >= 0);
        if ( (iOtherValue.getValueType() & STRING) != 0)
        {
            String otherString = ((IStringValue)iOtherValue).getString();
            return new BooleanValue(getStringComparator().compare(this.getString(), otherString) >= 0);
        }
        else
        {
            return new ErrorValue(15,CubeMessage.getFormattedString("ERR_STRING_ARGUMENT"));
        }
    }
    /**
     * Same order of checks as lessThan; true on a zero or negative comparator result.
     */
    public AbstractValue lessOrEqualTo(AbstractValue iOtherValue)
    {
        if (iOtherValue.isErrorValue())
            return iOtherValue;
        if (iOtherValue.isMissingValue())
            return new BooleanValue(getStringComparator().compare(this.getString(), "") <= 0);
        if ( (iOtherValue.getValueType() & STRING) != 0)
        {
            String otherString = ((IStringValue)iOtherValue).getString();
            return new BooleanValue(getStringComparator().compare(this.getString(), otherString) <= 0);
        }
        else
        {
            return new ErrorValue(15,CubeMessage.getFormattedString("ERR_STRING_ARGUMENT"));
        }
    }
    /**
     * Against a missing operand this is true only when this string compares equal to "".
     */
    public AbstractValue equalTo(AbstractValue iOtherValue)
    {
        if (iOtherValue.isErrorValue())
            return iOtherValue;
        if (iOtherValue.isMissingValue())
            return new BooleanValue( getStringComparator().compare(this.getString(), "")  == 0);
        if ( (iOtherValue.getValueType() & STRING) != 0)
        {
            String otherString = ((IStringValue)iOtherValue).getString();
            // Equality is the comparator's zero result, not String.equals. Under BINARY with
            // CubingStringSortOrder_IgnoreCase=TRUE, "a" and "A" are equal.
            return new BooleanValue( getStringComparator().compare(this.getString(), otherString)  == 0);
        }
        else
        {
            return new ErrorValue(15,CubeMessage.getFormattedString("ERR_STRING_ARGUMENT"));
        }
    }
    /**
     * Exact negation of equalTo for every non-error operand.
     */
    public AbstractValue notEqualTo(AbstractValue iOtherValue)
    {
        if (iOtherValue.isErrorValue())
            return iOtherValue;
        if (iOtherValue.isMissingValue())
            return new BooleanValue( getStringComparator().compare(this.getString(), "")  != 0);
        if ( (iOtherValue.getValueType() & STRING) != 0)
        {
            String otherString = ((IStringValue)iOtherValue).getString();
            return new BooleanValue( getStringComparator().compare(this.getString(), otherString)  != 0);
        }
        else
        {
            return new ErrorValue(15,CubeMessage.getFormattedString("ERR_STRING_ARGUMENT"));
        }
    }
}
