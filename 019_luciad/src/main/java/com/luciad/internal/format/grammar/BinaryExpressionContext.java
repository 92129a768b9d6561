/*
 * Parse-tree node that pairs a LeftOperandContext child with a RightOperandContext child. Walkers
 * and visitors reach it through the GrammarListener and GrammarVisitor hooks below.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BinaryExpressionContext extends ParserRuleContext {
  public LeftOperandContext getLeft() {
    // Returns the first direct child that is a LeftOperandContext, or null if the tree holds none.
    return (LeftOperandContext) getRuleContext(LeftOperandContext.class, 0);
  }
  
  public RightOperandContext getRight() {
    // Looked up independently of getLeft, so either side can be null while the other is present.
    return (RightOperandContext) getRuleContext(RightOperandContext.class, 0);
  }
  
  public BinaryExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    // Constant rule index that the parser's rule-name table is indexed by.
    return 189;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterBinaryExpressionContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitBinaryExpressionContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor that is not a GrammarVisitor falls back to visitChildren, so it still descends
    // into both operands.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitBinaryExpressionContext(this)
        : (T) visitor.visitChildren(this);
  }
}
