/*
 * Parse-tree node for rule 135 exposing a BodyContext3 child and a CallContext child. Unlike the
 * other grammar nodes, its accept checks ParserVisitor before GrammarVisitor, so a ParserVisitor
 * receives the generic visitNode call instead of visitPrefixedTermContext. Listener events still
 * go to the PrefixedTermContext hooks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PrefixedTermContext extends ParserRuleContext {
	public BodyContext3 getModifierPart() {
		return getRuleContext(BodyContext3.class,0);
	}
	public CallContext getPrefixedPart() {
		// Returns the first CallContext child; RangeContext exposes the same class under the same
		// getter name.
		return getRuleContext(CallContext.class,0);
	}
	public PrefixedTermContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 135; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterPrefixedTermContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitPrefixedTermContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Order matters here: a visitor implementing both ParserVisitor and GrammarVisitor always
		// takes the visitNode branch, so moving this test would change which method it receives.
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitPrefixedTermContext(this);
		else return visitor.visitChildren(this);
	}
}
