/*
 * Parse-tree node for rule 170 holding a type-105 token and an ItemGroupContext child. It forwards
 * enter and exit events and visitor dispatch to the ParenthesisContext hooks when the receiver
 * implements the grammar interfaces.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenthesisContext extends ParserRuleContext {
	/**
	 * Returns the first type-105 token, or null if the parse did not include it.
	 */
	public TerminalNode CLOSE() { return getToken(105, 0); }
	public ItemGroupContext getTermOperand() {
		// ValueTermContext.getTermSuffix looks up the same ItemGroupContext class, so visitors may
		// meet it under either parent.
		return getRuleContext(ItemGroupContext.class,0);
	}
	public ParenthesisContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 170; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterParenthesisContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitParenthesisContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitParenthesisContext(this);
		else return visitor.visitChildren(this);
	}
}
