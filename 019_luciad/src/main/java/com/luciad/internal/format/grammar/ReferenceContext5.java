/*
 * Parse-tree node that can hold both an IdentContext and a QualifiedNameContext child, each looked
 * up on its own.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ReferenceContext5 extends ParserRuleContext {
  public IdentContext getReferenceName() {
    // Checks only direct children, so an IdentContext nested inside the QualifiedNameContext is
    // not returned here and this can be null while getReference is not.
    return (IdentContext) getRuleContext(IdentContext.class, 0);
  }
  
  public QualifiedNameContext getReference() {
    // Returns the first QualifiedNameContext child, or null; its own IdentContext is read through
    // QualifiedNameContext.getName.
    return (QualifiedNameContext) getRuleContext(QualifiedNameContext.class, 0);
  }
  
  public ReferenceContext5(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 186;
  }
  
  public void enterRule(ParseTreeListener listener) {
    // Other listener types get no callback.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterReferenceContext5(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitReferenceContext5(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitReferenceContext5(this)
        : (T) visitor.visitChildren(this);
  }
}
