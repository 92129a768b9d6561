/*
 * Parse-tree node for rule 140 with optional HeaderContext2, ReturnContext2 and ReturnContext3
 * children. It routes listener and visitor callbacks to the ReturnContext hooks, and other
 * visitors fall back to child traversal.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ReturnContext extends ParserRuleContext {
	public HeaderContext2 getHeaderPart() {
		return getRuleContext(HeaderContext2.class,0);
	}
	public ReturnContext2 getClausePart() {
		// Returns a ReturnContext2, a separate node class from this one, so the lookup never finds
		// this node itself.
		return getRuleContext(ReturnContext2.class,0);
	}
	public ReturnContext3 getKeyPart() {
		// Null when no ReturnContext3 child exists; each getter takes index 0 and so only the
		// first match.
		return getRuleContext(ReturnContext3.class,0);
	}
	public ReturnContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 140; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterReturnContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitReturnContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitReturnContext(this);
		else return visitor.visitChildren(this);
	}
}
