package com.zalnenex.mdx.util;

import com.ibm.icu.text.DateFormat;

/**
 * Maps configured date and time style names to ICU DateFormat styles.
 */
public class DateTimeFormat
{
    /** The custom style: no ICU formatter is built for it. */
    public static final int CUSTOM = 1000;

    /**
     * FULL, LONG, MEDIUM and SHORT give ICU's DateFormat style; any other name gives CUSTOM.
     */
    public static int getStyle(String styleName)
    {
        if ("FULL".equals(styleName))
            return DateFormat.FULL;
        if ("LONG".equals(styleName))
            return DateFormat.LONG;
        if ("MEDIUM".equals(styleName))
            return DateFormat.MEDIUM;
        if ("SHORT".equals(styleName))
            return DateFormat.SHORT;
        return CUSTOM;
    }
}
