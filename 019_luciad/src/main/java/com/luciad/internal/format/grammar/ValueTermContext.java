/*
 * Parse-tree node for rule 171 exposing ModifierContext, OperandSequenceContext and
 * ItemGroupContext children. ConditionContext3 reaches it through getValuePart. Grammar listeners
 * and visitors receive the ValueTermContext callbacks, and other visitors walk the children.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ValueTermContext extends ParserRuleContext {
	public ModifierContext getNameTerm() {
		// Returns a ModifierContext despite the name-term label, or null if none was parsed.
		return getRuleContext(ModifierContext.class,0);
	}
	public OperandSequenceContext getExpressionTerm() {
		// Null means no OperandSequenceContext child exists under this node.
		return getRuleContext(OperandSequenceContext.class,0);
	}
	public ItemGroupContext getTermSuffix() {
		return getRuleContext(ItemGroupContext.class,0);
	}
	public ValueTermContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 171; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterValueTermContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitValueTermContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// The cast is unchecked, but the instanceof test guarantees the receiver implements
		// GrammarVisitor before the call.
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitValueTermContext(this);
		else return visitor.visitChildren(this);
	}
}
