package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.compiler.EvaluationContext;

/**
 * A value that stands for a member: a member itself, or a tuple for its first member.
 */
public interface IDimMember
{
    DimMember getDimMember(EvaluationContext context) throws CubeException;
}
