/*
 * Parse-tree node for the assign rule, holding a token of type 17, an ArgListContext and a token
 * of type 15; listener and visitor calls reach the assign methods only when the walker's listener
 * or the visitor implements Listener or Visitor.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignContext extends ParserRuleContext {
	public TerminalNode getAssignOp() {
		// Returns the first child token of type 17, or null if this node has no such child, so
		// callers check before reading its text.
		return getToken(17, 0);
	}

	public ArgListContext getArgList() {
		return getRuleContext(ArgListContext.class, 0);
	}

	public TerminalNode getSemicolon() {
		return getToken(15, 0);
	}

	public AssignContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 16;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterAssign(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitAssign(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitAssign(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
