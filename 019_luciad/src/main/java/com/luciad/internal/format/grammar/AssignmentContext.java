/*
 * Parse-tree node for rule 173 holding up to two terminal tokens (types 131 and 77) plus
 * IdentifierTailContext and ArgumentContext children. Grammar listeners and visitors reach the
 * AssignmentContext hooks, while a foreign visitor just descends into the children.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AssignmentContext extends ParserRuleContext {
	/**
	 * Matches only the first child token whose type is 131, so a null result means no such token
	 * was parsed here.
	 */
	public TerminalNode SEMICOLUMN() { return getToken(131, 0); }
	public IdentifierTailContext getTailPart() {
		return getRuleContext(IdentifierTailContext.class,0);
	}
	public TerminalNode COMMA() { return getToken(77, 0); }
	public ArgumentContext getTypePart() {
		return getRuleContext(ArgumentContext.class,0);
	}
	public AssignmentContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * ANTLR reads this index to find the rule's name, for example in toStringTree, so it has to
	 * agree with the parser's rule table.
	 */
	@Override public int getRuleIndex() { return 173; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterAssignmentContext(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitAssignmentContext(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Without a GrammarVisitor the call falls back to visitChildren, so traversal still
		// reaches every subtree.
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitAssignmentContext(this);
		else return visitor.visitChildren(this);
	}
}
