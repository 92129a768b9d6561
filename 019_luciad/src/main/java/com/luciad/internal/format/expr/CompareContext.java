/*
 * Parse-tree node for the compare rule, exposing a token of type 30, a FactorContext and a
 * ConstantContext; rule index 12 ties it to the parser's rule table.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CompareContext extends ParserRuleContext {
	public TerminalNode getCompareOp() {
		// Each getter looks up the first matching child on its own and returns null when it is
		// absent, so callers must check which of the operator, factor or constant are present.
		return getToken(30, 0);
	}

	public FactorContext getFactor() {
		return getRuleContext(FactorContext.class, 0);
	}

	public ConstantContext getConstant() {
		return getRuleContext(ConstantContext.class, 0);
	}

	public CompareContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 12;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterCompare(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitCompare(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitCompare(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
