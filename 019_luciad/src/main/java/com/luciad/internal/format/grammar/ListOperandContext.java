/*
 * Parse-tree node for rule 169 with an AttributeModifierContext child and a SupertypeListContext
 * child, exposed under operand and operator names. Listener and visitor callbacks reach the
 * ListOperandContext hooks, and any other visitor simply walks the children.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ListOperandContext extends ParserRuleContext {
	public AttributeModifierContext getLeftOperand() {
		// Returns the first AttributeModifierContext child or null; the getter name does not
		// constrain its type.
		return getRuleContext(AttributeModifierContext.class,0);
	}
	public SupertypeListContext getOperator() {
		// This yields a rule node of class SupertypeListContext, not a token, even though it is
		// named as an operator.
		return getRuleContext(SupertypeListContext.class,0);
	}
	public ListOperandContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 169; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterListOperandContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitListOperandContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitListOperandContext(this);
		else return visitor.visitChildren(this);
	}
}
