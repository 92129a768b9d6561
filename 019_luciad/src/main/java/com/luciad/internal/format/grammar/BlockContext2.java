/*
 * Parse-tree node for rule 136 with brace tokens (types 114 and 79), an optional BlockBodyContext
 * and any number of AssignmentContext2 children. The list and indexed getters let callers walk the
 * repeated items. Events reach the BlockContext2 listener and visitor hooks.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BlockContext2 extends ParserRuleContext {
	public TerminalNode OPEN_BRACE() { return getToken(114, 0); }
	public TerminalNode CLOSE_BRACE() { return getToken(79, 0); }
	public BlockBodyContext getBodyPart() {
		return getRuleContext(BlockBodyContext.class,0);
	}
	public List<AssignmentContext2> getItemParts() {
		// Collects every AssignmentContext2 child in parse order and returns an empty list when
		// there are none.
		return getRuleContexts(AssignmentContext2.class);
	}
	public AssignmentContext2 getItemPart(int i) {
		// Index i counts only AssignmentContext2 children and skips tokens and other rule nodes;
		// an out-of-range i yields null instead of throwing.
		return getRuleContext(AssignmentContext2.class,i);
	}
	public BlockContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 136; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterBlockContext2(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitBlockContext2(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitBlockContext2(this);
		else return visitor.visitChildren(this);
	}
}
