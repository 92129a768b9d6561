/*
 * Parse-tree node for the modifier rule, with getters for tokens of types 18, 36 and 15 and no
 * rule children; it reports rule index 27 and dispatches to the modifier callbacks.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ModifierContext extends ParserRuleContext {
	public TerminalNode getComma() {
		// Returns the first child token of type 18 or null; each getter searches the children on
		// its own, so the result of one says nothing about the others.
		return getToken(18, 0);
	}

	public TerminalNode getDot() {
		return getToken(36, 0);
	}

	public TerminalNode getSemicolon() {
		return getToken(15, 0);
	}

	public ModifierContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 27;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterModifier(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitModifier(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitModifier(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
