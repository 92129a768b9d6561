/*
 * Parse-tree node for the unary rule, holding a token of type 26 and a PostfixContext; it reports
 * rule index 22.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UnaryContext extends ParserRuleContext {
	public TerminalNode getUnaryOp() {
		// Returns the first child token of type 26, or null when the node has none.
		return getToken(26, 0);
	}

	public PostfixContext getPostfix() {
		return getRuleContext(PostfixContext.class, 0);
	}

	public UnaryContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 22;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterUnary(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitUnary(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			// A Visitor receives the node through visitUnary; any other ParseTreeVisitor just
			// visits the children and gets no unary-specific handling.
			return ((Visitor<? extends T>) visitor).visitUnary(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
