/*
 * Parse-tree node for the sum rule, a list of FactorContext children; rule index 14 and the sum
 * callbacks of Listener and Visitor complete the usual dispatch.
 */
package com.luciad.internal.format.expr;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SumContext extends ParserRuleContext {
	public List<FactorContext> getFactors() {
		return getRuleContexts(FactorContext.class);
	}

	public FactorContext getFactor(int i) {
		// Counts FactorContext children only; an index past the last one returns null, while
		// getFactors gives an empty list for a sum with no factors.
		return getRuleContext(FactorContext.class, i);
	}

	public SumContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 14;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterSum(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitSum(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitSum(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
