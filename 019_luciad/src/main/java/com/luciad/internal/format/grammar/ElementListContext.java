/*
 * Parse-tree node that groups a run of ElementContext children and hands tree walks to the
 * matching GrammarListener or GrammarVisitor methods.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ElementListContext extends ParserRuleContext {

  /**
   * Returns every direct ElementContext child in order. The list is empty when there are none, so
   * iterating it needs no null check.
   */
  public List<ElementContext> getElements() {
    return this.getRuleContexts(ElementContext.class);
  }

  public ElementContext getElement(int i) {
    return (ElementContext) this.getRuleContext(ElementContext.class, i);
  }

  public ElementListContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // This value is the rule's slot in the parser's rule table and must not be changed apart from
    // the parser.
    return 19;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterElementList(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitElementList(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitElementList(this);
    else return visitor.visitChildren(this);
  }
}
