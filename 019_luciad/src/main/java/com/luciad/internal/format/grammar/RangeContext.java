/*
 * Parse-tree node for rule 134 combining a CallContext child, a type-116 token and a
 * ReferenceContext4 child. Events go to the RangeContext listener and visitor hooks, and a foreign
 * visitor visits the children instead.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class RangeContext extends ParserRuleContext {
	public CallContext getPrefixedPart() {
		return getRuleContext(CallContext.class,0);
	}
	/**
	 * Yields the first child token of type 116, or null when none was parsed.
	 */
	public TerminalNode DOT() { return getToken(116, 0); }
	public ReferenceContext4 getReferencePart() {
		// Looks up ReferenceContext4 children only, returning null if the rule took a path without
		// one.
		return getRuleContext(ReferenceContext4.class,0);
	}
	public RangeContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 134; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterRangeContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitRangeContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitRangeContext(this);
		else return visitor.visitChildren(this);
	}
}
