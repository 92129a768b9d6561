/*
 * Parse-tree node for the product rule, a list of CompareContext children; getRuleIndex returns 11
 * and listener and visitor calls go to the product methods.
 */
package com.luciad.internal.format.expr;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ProductContext extends ParserRuleContext {
	public List<CompareContext> getCompares() {
		// Returns all CompareContext children in source order, or an empty list when there are
		// none; with three compares, getCompare(0) and getCompare(2) give the first and last of
		// them.
		return getRuleContexts(CompareContext.class);
	}

	public CompareContext getCompare(int i) {
		return getRuleContext(CompareContext.class, i);
	}

	public ProductContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 11;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterProduct(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitProduct(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitProduct(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
