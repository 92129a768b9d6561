/*
 * Parse-tree node for the term rule, with a getter per operator token type and a ListNode child.
 * It shares token types 23 to 29, 33 and 35 with FactorContext, so code handling both can test the
 * same token kinds.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TermContext extends ParserRuleContext {
	public TerminalNode getPlus() {
		return getToken(23, 0);
	}

	public TerminalNode getMinus() {
		return getToken(24, 0);
	}

	public TerminalNode getStar() {
		return getToken(25, 0);
	}

	public TerminalNode getSlash() {
		return getToken(26, 0);
	}

	public TerminalNode getPercent() {
		return getToken(27, 0);
	}

	public TerminalNode getCaret() {
		return getToken(28, 0);
	}

	public TerminalNode getBang() {
		return getToken(29, 0);
	}

	public TerminalNode getTilde() {
		return getToken(33, 0);
	}

	public TerminalNode getDot() {
		return getToken(35, 0);
	}

	public ListNode getOperator() {
		// Returns the first ListNode child or null; the listener and visitor name its callbacks
		// enterOperator, exitOperator and visitOperator.
		return getRuleContext(ListNode.class, 0);
	}

	public TermContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		// Rule index 7 must agree with the parser's rule numbering, which the runtime uses to name
		// this node in printed trees and error messages.
		return 7;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterTerm(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitTerm(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitTerm(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
