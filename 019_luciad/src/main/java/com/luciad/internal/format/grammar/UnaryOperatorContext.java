/*
 * Parse-tree node for rule 132 with an optional type-112 token and optional
 * IdentifierWrapperContext, LiteralWrapperContext and LiteralContext children. Each getter returns
 * the first matching child or null. Enter, exit and visit calls go to the UnaryOperatorContext
 * hooks on the grammar's own listener and visitor types.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryOperatorContext extends ParserRuleContext {
	/**
	 * Matches token type 112 only and returns null when the node holds no such token.
	 */
	public TerminalNode NOT() { return getToken(112, 0); }
	public IdentifierWrapperContext getKeyPart() {
		return getRuleContext(IdentifierWrapperContext.class,0);
	}
	public LiteralWrapperContext getPairPart() {
		// The type is LiteralWrapperContext, whatever the pair wording in the name suggests.
		return getRuleContext(LiteralWrapperContext.class,0);
	}
	public LiteralContext getSuffixPart() {
		// LiteralContext is distinct from LiteralWrapperContext, so both lookups can succeed on
		// the same node.
		return getRuleContext(LiteralContext.class,0);
	}
	public UnaryOperatorContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 132; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterUnaryOperatorContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitUnaryOperatorContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitUnaryOperatorContext(this);
		else return visitor.visitChildren(this);
	}
}
