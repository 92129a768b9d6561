/*
 * Parse-tree node for the shift rule, holding a token of type 19 and an OperandContext; it reports
 * rule index 6 and dispatches to the shift callbacks.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ShiftContext extends ParserRuleContext {
	public TerminalNode getOpenBracket() {
		// Token type 19 is also what PostfixContext.getOpenBracket looks for, so both node kinds
		// can be tested for that token the same way.
		return getToken(19, 0);
	}

	public OperandContext getOperand() {
		// Returns the first OperandContext child, or null when none exists.
		return getRuleContext(OperandContext.class, 0);
	}

	public ShiftContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 6;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterShift(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitShift(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitShift(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
