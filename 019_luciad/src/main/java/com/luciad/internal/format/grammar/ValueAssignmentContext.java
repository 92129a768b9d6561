/*
 * Parse-tree node that can hold an ArgumentContext, an ExpressionContext and an ItemGroupContext
 * child. Each accessor returns the first child of its class or null, independently of the others.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ValueAssignmentContext extends ParserRuleContext {
  public ArgumentContext getBlock() {
    // Returns the first ArgumentContext child, or null when none is present.
    return (ArgumentContext) getRuleContext(ArgumentContext.class, 0);
  }
  
  public ExpressionContext getExpression() {
    // Gives null if no ExpressionContext child was matched.
    return (ExpressionContext) getRuleContext(ExpressionContext.class, 0);
  }
  
  public ItemGroupContext getType() {
    // Returns the first ItemGroupContext child, or null.
    return (ItemGroupContext) getRuleContext(ItemGroupContext.class, 0);
  }
  
  public ValueAssignmentContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 180;
  }
  
  public void enterRule(ParseTreeListener listener) {
    // Only GrammarListener receives the callback; other listeners are ignored.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterValueAssignmentContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitValueAssignmentContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // The result is cast to T without a check, so the caller's visitor type decides the returned
    // type.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitValueAssignmentContext(this)
        : (T) visitor.visitChildren(this);
  }
}
