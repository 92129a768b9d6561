/*
 * Parse-tree node for the postfix rule, holding a token of type 19 and an IndexContext;
 * ChainContext collects these nodes and UnaryContext holds one.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PostfixContext extends ParserRuleContext {
	public TerminalNode getOpenBracket() {
		return getToken(19, 0);
	}

	public IndexContext getIndex() {
		// Returns the first IndexContext child, or null when the node has none, which a visitor
		// must handle before descending.
		return getRuleContext(IndexContext.class, 0);
	}

	public PostfixContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		// Rule index 24 selects this node's name in the parser's rule table.
		return 24;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterPostfix(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitPostfix(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitPostfix(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
