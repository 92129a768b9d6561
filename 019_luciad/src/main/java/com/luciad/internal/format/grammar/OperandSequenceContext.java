/*
 * Parse-tree node with a terminal of token type 139 and a list of ArgumentContext children. The
 * operator and the operands are fetched separately, so their relative order in the tree is not
 * exposed here.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OperandSequenceContext extends ParserRuleContext {
  public TerminalNode getOperator() {
    // Returns only the first token of type 139, even if several appear among the children.
    return getToken(139, 0);
  }
  
  public List<ArgumentContext> getOperands() {
    // Operands come back in parse order, or as an empty list when there are none.
    return getRuleContexts(ArgumentContext.class);
  }
  
  public ArgumentContext getOperand(int index) {
    // Returns null rather than throwing for an out-of-range index.
    return (ArgumentContext) getRuleContext(ArgumentContext.class, index);
  }
  
  public OperandSequenceContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 183;
  }
  
  public void enterRule(ParseTreeListener listener) {
    // Only GrammarListener instances get this callback.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterOperandSequenceContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitOperandSequenceContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitOperandSequenceContext(this)
        : (T) visitor.visitChildren(this);
  }
}
