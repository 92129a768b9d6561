/*
 * Parse-tree node for rule 172 with an optional type-67 token and optional AssignmentContext and
 * ValueTermContext children. It forwards events to the ConditionContext3 hooks on GrammarListener
 * and GrammarVisitor, and otherwise leaves traversal to visitChildren.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ConditionContext3 extends ParserRuleContext {
	public AssignmentContext getAssignmentPart() {
		// Returns the first AssignmentContext child, whose own getters reach the tail identifier
		// and argument parts.
		return getRuleContext(AssignmentContext.class,0);
	}
	public ValueTermContext getValuePart() {
		// Null means no ValueTermContext child was produced under this node.
		return getRuleContext(ValueTermContext.class,0);
	}
	/**
	 * Only the first type-67 token is returned; later ones would need the generic getTokens call.
	 */
	public TerminalNode QUESTION() { return getToken(67, 0); }
	public ConditionContext3(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 172; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterConditionContext3(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitConditionContext3(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitConditionContext3(this);
		else return visitor.visitChildren(this);
	}
}
