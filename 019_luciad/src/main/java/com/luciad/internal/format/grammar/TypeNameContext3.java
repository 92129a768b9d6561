/*
 * Parse-tree node with a single EmptyNameContext child, reached through getSimpleName, and the
 * usual listener and visitor dispatch.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class TypeNameContext3 extends ParserRuleContext {
  public EmptyNameContext getSimpleName() {
    // Returns the first EmptyNameContext child, or null; its token is read through
    // EmptyNameContext.getIdentifier.
    return (EmptyNameContext) getRuleContext(EmptyNameContext.class, 0);
  }
  
  public TypeNameContext3(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    // Rule index 13, constant for all instances.
    return 13;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterTypeNameContext3(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitTypeNameContext3(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Non-grammar visitors reach the EmptyNameContext child through visitChildren.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitTypeNameContext3(this)
        : (T) visitor.visitChildren(this);
  }
}
