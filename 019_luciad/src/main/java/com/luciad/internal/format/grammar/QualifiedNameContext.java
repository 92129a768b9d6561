/*
 * Parse-tree node whose one accessor returns an IdentContext child. ReferenceContext5 exposes this
 * node through getReference.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class QualifiedNameContext extends ParserRuleContext {
  public IdentContext getName() {
    // Returns the first IdentContext child, or null. The identifier text lies one level further
    // down, in IdentContext.getIdentifier.
    return (IdentContext) getRuleContext(IdentContext.class, 0);
  }
  
  public QualifiedNameContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    // Rule index 11, which identifies this rule to listeners and error reporting.
    return 11;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterQualifiedNameContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitQualifiedNameContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visitors outside GrammarVisitor descend into the IdentContext through visitChildren.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitQualifiedNameContext(this)
        : (T) visitor.visitChildren(this);
  }
}
