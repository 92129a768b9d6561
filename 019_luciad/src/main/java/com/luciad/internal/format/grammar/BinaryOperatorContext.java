/*
 * Parse-tree node for rule 133 that pairs an optional token of type 113 with an optional
 * NumberContext child. Listener events fire only for GrammarListener instances, and visitor
 * dispatch picks visitBinaryOperatorContext or plain child traversal.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryOperatorContext extends ParserRuleContext {
	/**
	 * Returns the first terminal child of token type 113 or null; the method name has no bearing
	 * on which token is matched.
	 */
	public TerminalNode INCREMENT_OR_DECREMENT() { return getToken(113, 0); }
	public NumberContext getNumberPart() {
		// A null return means the rule matched without a NumberContext child.
		return getRuleContext(NumberContext.class,0);
	}
	/**
	 * The parent and invoking ATN state go straight to ParserRuleContext, which links this node
	 * into the tree.
	 */
	public BinaryOperatorContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 133; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterBinaryOperatorContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitBinaryOperatorContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitBinaryOperatorContext(this);
		else return visitor.visitChildren(this);
	}
}
