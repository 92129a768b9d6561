/*
 * Parse-tree node for rule 131 exposing optional ListContext, IndexContext and SliceContext
 * children. Grammar listeners get enter and exit events for it, and a GrammarVisitor gets
 * visitSubscriptContext, while other visitors recurse into the children.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SubscriptContext extends ParserRuleContext {
	public ListContext getListPart() {
		// Shares ListContext and IndexContext lookups with CallContext, so visitors may meet those
		// nodes under either parent.
		return getRuleContext(ListContext.class,0);
	}
	public IndexContext getIndexPart() {
		return getRuleContext(IndexContext.class,0);
	}
	public SliceContext getSlicePart() {
		// Null unless a SliceContext child was built under this node.
		return getRuleContext(SliceContext.class,0);
	}
	public SubscriptContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 131; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterSubscriptContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitSubscriptContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitSubscriptContext(this);
		else return visitor.visitChildren(this);
	}
}
