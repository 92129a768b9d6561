/*
 * Parse-tree node with a single IdentifierTailContext child, returned by getTypeChild, or null
 * when absent. Listeners and visitors only get typed callbacks when they are GrammarListener or
 * GrammarVisitor.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SchemaRuleContext extends ParserRuleContext {
  public IdentifierTailContext getTypeChild() {
    return getRuleContext(IdentifierTailContext.class, 0);
  }

  public SchemaRuleContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 10;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener)listener).enter(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener)listener).exit(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Any other visitor still walks the subtree through visitChildren.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
