/*
 * Parse-tree node for the argList rule. The parser builds it with its parent and invoking state, a
 * walker calls enterRule and exitRule around its children, and accept hands it to a Visitor's
 * visitArgList.
 */
package com.luciad.internal.format.expr;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgListContext extends ParserRuleContext {
	public List<ArgContext> getArgs() {
		// Only ArgContext children are collected, so any tokens between them are skipped; the list
		// is empty when there are none.
		return getRuleContexts(ArgContext.class);
	}

	public ArgContext getArg(int i) {
		return getRuleContext(ArgContext.class, i);
	}

	public ArgListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 17;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterArgList(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitArgList(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitArgList(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
