/*
 * Parse-tree node for the primary rule that wraps a ChainContext reached through getChain; with
 * the default visitChildren, visiting it returns the result of its last child.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PrimaryContext extends ParserRuleContext {
	public ChainContext getChain() {
		// Returns null rather than throwing when no chain child exists, so callers check before
		// use.
		return getRuleContext(ChainContext.class, 0);
	}

	public PrimaryContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 25;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterPrimary(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitPrimary(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitPrimary(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
