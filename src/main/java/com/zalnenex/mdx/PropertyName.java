package com.zalnenex.mdx;

/**
 * The name of a member property that a result set reports beside the axes.
 */
public class PropertyName
{
}
