/*
 * Parse-tree node for rule 18 holding terminal tokens of types 108 and 152, each fetched as the
 * first match or null. Enter, exit and visit calls are forwarded to the KeywordPairContext hooks
 * only for GrammarListener and GrammarVisitor receivers.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class KeywordPairContext extends ParserRuleContext {
	/**
	 * Matches on token type 108 and returns null when no such child exists.
	 */
	public TerminalNode ALIAS() { return getToken(108, 0); }
	/**
	 * Independent of ALIAS; both tokens may appear in the same node.
	 */
	public TerminalNode META() { return getToken(152, 0); }
	public KeywordPairContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 18; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterKeywordPairContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitKeywordPairContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitKeywordPairContext(this);
		else return visitor.visitChildren(this);
	}
}
