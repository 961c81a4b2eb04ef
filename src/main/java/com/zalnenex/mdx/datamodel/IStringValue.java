package com.zalnenex.mdx.datamodel;

/**
 * A value that holds a string.
 */
public interface IStringValue
{
    String getString();
}
