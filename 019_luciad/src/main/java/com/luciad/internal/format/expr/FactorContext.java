/*
 * Parse-tree node for the factor rule, offering one getter per operator token type and a nested
 * SumContext. Each getter returns null when its token is missing, so testing them for null tells a
 * caller which operator tokens this factor holds.
 */
package com.luciad.internal.format.expr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FactorContext extends ParserRuleContext {
	public TerminalNode getPlus() {
		return getToken(23, 0);
	}

	public TerminalNode getMinus() {
		return getToken(24, 0);
	}

	public TerminalNode getStar() {
		return getToken(25, 0);
	}

	public TerminalNode getTilde() {
		return getToken(33, 0);
	}

	public TerminalNode getDot() {
		return getToken(35, 0);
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

	public TerminalNode getAmp() {
		return getToken(32, 0);
	}

	public SumContext getSum() {
		// Returns the first SumContext child or null; since SumContext in turn lists FactorContext
		// children, walks over these two node kinds recurse into each other.
		return getRuleContext(SumContext.class, 0);
	}

	public FactorContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		// Rule index 13 must match the parser's numbering, because the runtime looks up this
		// node's rule name by that index when printing trees.
		return 13;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterFactor(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitFactor(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitFactor(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
