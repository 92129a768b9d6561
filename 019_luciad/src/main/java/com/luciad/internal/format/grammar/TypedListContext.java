/*
 * Parse-tree node for rule 138 framing an EmptyListContext child between tokens of types 86 and
 * 91. Listener and visitor calls reach the TypedListContext hooks when the receiver implements the
 * grammar interfaces.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TypedListContext extends ParserRuleContext {
	/**
	 * Returns the EmptyListContext child, a node with no typed getters of its own, or null if
	 * absent.
	 */
	public EmptyListContext getListPart() {
		return getRuleContext(EmptyListContext.class,0);
	}
	/**
	 * Returns the first type-86 token, or null when it is missing.
	 */
	public TerminalNode OPEN_SQUARE_BRACKET() { return getToken(86, 0); }
	/**
	 * Returns the first type-91 token under the same rule: first match or null.
	 */
	public TerminalNode CLOSE_SQUARE() { return getToken(91, 0); }
	public TypedListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 138; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterTypedListContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitTypedListContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitTypedListContext(this);
		else return visitor.visitChildren(this);
	}
}
