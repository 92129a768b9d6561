/*
 * Parse-tree node whose one accessor returns a NameContext4 child, the same node type
 * DeclarationContext5 uses for its name.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class TypeRefContext extends ParserRuleContext {
  public NameContext4 getTypeName() {
    // Returns the first NameContext4 child, or null if it is missing.
    return (NameContext4) getRuleContext(NameContext4.class, 0);
  }
  
  public TypeRefContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    // Rule index 12, which listeners and error messages use to name this rule.
    return 12;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterTypeRefContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitTypeRefContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visitors outside GrammarVisitor fall back to visitChildren.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitTypeRefContext(this)
        : (T) visitor.visitChildren(this);
  }
}
