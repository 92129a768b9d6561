/*
 * Parse-tree node for rule 130 exposing a type-123 token and optional IndexContext and ListContext
 * children. Listener and visitor calls are forwarded to the CallContext hooks when the receiver
 * implements the grammar interfaces.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CallContext extends ParserRuleContext {
	/**
	 * Yields the first child token of type 123, or null if it was not matched.
	 */
	public TerminalNode OPEN() { return getToken(123, 0); }
	public IndexContext getIndexPart() {
		return getRuleContext(IndexContext.class,0);
	}
	public ListContext getListPart() {
		// IndexContext and ListContext are looked up separately, so either, both or neither may be
		// present.
		return getRuleContext(ListContext.class,0);
	}
	public CallContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 130; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterCallContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitCallContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// The visitor's return value passes through unchanged as this method's result.
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitCallContext(this);
		else return visitor.visitChildren(this);
	}
}
