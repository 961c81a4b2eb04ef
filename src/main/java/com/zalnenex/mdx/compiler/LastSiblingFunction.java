package com.zalnenex.mdx.compiler;

/**
 * member.LASTSIBLING: the last child of the member's parent; for a member without a parent,
 * the last member of its level.
 */
public class LastSiblingFunction extends FirstSiblingFunction {
	public LastSiblingFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "LASTSIBLING";
	}

	protected boolean isLast() {
		return true;
	}
}
