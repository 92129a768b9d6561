/*
 * Parse-tree node for rule 137 with no typed child getters. Its children, if any, are still
 * reachable through the generic ParserRuleContext methods. It sends enter and exit events to
 * GrammarListener and dispatches to visitEmptyListContext on a GrammarVisitor.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class EmptyListContext extends ParserRuleContext {
	public EmptyListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * TypedListContext reaches this node through getListPart.
	 */
	@Override public int getRuleIndex() { return 137; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterEmptyListContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitEmptyListContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A plain visitor receives visitChildren, which returns its default result when this node
		// has no children.
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitEmptyListContext(this);
		else return visitor.visitChildren(this);
	}
}
