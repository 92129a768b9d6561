/*
 * Parse-tree node for the chain rule, a sequence of PostfixContext children read through
 * getPostfixes or by index; it reports rule index 26 and dispatches to enterChain, exitChain and
 * visitChain.
 */
package com.luciad.internal.format.expr;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ChainContext extends ParserRuleContext {
	public List<PostfixContext> getPostfixes() {
		return getRuleContexts(PostfixContext.class);
	}

	public PostfixContext getPostfix(int i) {
		// The index counts PostfixContext children only: with children postfix, token, postfix,
		// getPostfix(1) returns the third child and getPostfix(2) returns null.
		return getRuleContext(PostfixContext.class, i);
	}

	public ChainContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 26;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).enterChain(this);
		}
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof Listener) {
			((Listener) listener).exitChain(this);
		}
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof Visitor) {
			return ((Visitor<? extends T>) visitor).visitChain(this);
		} else {
			return visitor.visitChildren(this);
		}
	}
}
