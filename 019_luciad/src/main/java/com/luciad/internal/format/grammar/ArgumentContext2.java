/*
 * Parse-tree node for grammar rule 6. It exposes the first IdentifierContext2 child and routes
 * listener and visitor callbacks to the ArgumentContext2 hooks. Any other listener gets no
 * callback, and any other visitor simply walks the children.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentContext2 extends ParserRuleContext {
	public IdentifierContext2 getIdentifierItem() {
		// Gives the first IdentifierContext2 among the children, or null when the parse produced
		// none.
		return getRuleContext(IdentifierContext2.class,0);
	}
	public ArgumentContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 6; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterArgumentContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitArgumentContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitArgumentContext2(this);
		else return visitor.visitChildren(this);
	}
}
