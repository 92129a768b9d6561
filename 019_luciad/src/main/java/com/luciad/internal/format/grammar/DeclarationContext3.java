/*
 * Parse-tree node for rule 139 offering five typed child lookups: AnnotationContext,
 * IdentifierContext, SeparatorContext, IdentifierContext2 and NameContext4. Each lookup returns
 * the first child of its class or null. Callbacks go to the DeclarationContext3 hooks of the
 * grammar listener and visitor.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class DeclarationContext3 extends ParserRuleContext {
	public AnnotationContext getAnnotationPart() {
		return getRuleContext(AnnotationContext.class,0);
	}
	public IdentifierContext getQualifierPart() {
		// Looks up IdentifierContext, a different class from the IdentifierContext2 used by
		// getIdentifierItem, so the two getters never return the same node.
		return getRuleContext(IdentifierContext.class,0);
	}
	public SeparatorContext getSeparatorPart() {
		return getRuleContext(SeparatorContext.class,0);
	}
	public IdentifierContext2 getIdentifierItem() {
		return getRuleContext(IdentifierContext2.class,0);
	}
	public NameContext4 getArrayPart() {
		// Despite its name, this matches NameContext4 children only.
		return getRuleContext(NameContext4.class,0);
	}
	public DeclarationContext3(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 139; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).enterDeclarationContext3(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof GrammarListener ) ((GrammarListener)listener).exitDeclarationContext3(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Any visitor that is not a GrammarVisitor visits the children in order, starting from the
		// annotation part if present.
		if ( visitor instanceof GrammarVisitor ) return ((GrammarVisitor<? extends T>)visitor).visitDeclarationContext3(this);
		else return visitor.visitChildren(this);
	}
}
