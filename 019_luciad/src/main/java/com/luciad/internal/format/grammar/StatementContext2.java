/*
 * Parse-tree node for rule 129 offering getters for BodyContext3, ParameterContext, BodyContext,
 * HeaderContext and LiteralContext2 children. Each getter returns the first child of its class or
 * null, so callers test for null to learn which ones the parse produced. Listener and visitor
 * calls reach the StatementContext2 hooks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class StatementContext2 extends ParserRuleContext {
	public BodyContext3 getModifierPart() {
		// Returns the same BodyContext3 class that PrefixedTermContext exposes through a getter of
		// the same name.
		return getRuleContext(BodyContext3.class,0);
	}
	public ParameterContext getParameterPart() {
		return getRuleContext(ParameterContext.class,0);
	}
	public BodyContext getValuePart() {
		// Looks up BodyContext, which differs from the BodyContext3 returned by getModifierPart.
		return getRuleContext(BodyContext.class,0);
	}
	public HeaderContext getScopePart() {
		// HeaderContext here differs from the HeaderContext2 that ReturnContext exposes.
		return getRuleContext(HeaderContext.class,0);
	}
	public LiteralContext2 getLiteralPart() {
		return getRuleContext(LiteralContext2.class,0);
	}
	public StatementContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 129; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterStatementContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitStatementContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitStatementContext2(this);
		else return visitor.visitChildren(this);
	}
}
