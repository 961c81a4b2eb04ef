package com.zalnenex.mdx;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The engine's message texts, read from CubeMessages.properties beside this class.
 */
public class CubeMessage
{
    private static final ResourceBundle mMessages = ResourceBundle.getBundle("com.zalnenex.mdx.CubeMessages", Locale.ROOT);

    /** The locale of names, string order and date formats: the JVM's default locale. */
    public static Locale getServerLocale()
    {
        return Locale.getDefault();
    }

    /**
     * The text of key with {0}, {1}, ... replaced by params; the key itself when it is unknown.
     */
    public static String getFormattedString(String key, Object... params)
    {
        try {
            return new MessageFormat(mMessages.getString(key), getServerLocale()).format(params);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
