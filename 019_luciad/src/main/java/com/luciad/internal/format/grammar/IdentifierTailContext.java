/*
 * Parse-tree node for rule 174 carrying at most the first type-157 token through its getter.
 * Grammar listeners and visitors get IdentifierTailContext callbacks. AssignmentContext exposes
 * this node through getTailPart.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IdentifierTailContext extends ParserRuleContext {
	/**
	 * The token type 157 alone decides the match; null means the token is absent.
	 */
	public TerminalNode IDENTIFIER() { return getToken(157, 0); }
	public IdentifierTailContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Rule index 174 lies right after AssignmentContext's 173, which owns this node as its tail
	 * part.
	 */
	@Override public int getRuleIndex() { return 174; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterIdentifierTailContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitIdentifierTailContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitIdentifierTailContext(this);
		else return visitor.visitChildren(this);
	}
}
