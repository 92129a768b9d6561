/*
 * Parse-tree node for a list of OperandContext2 children, giving typed access to them and routing
 * listener and visitor callbacks to the grammar-specific methods.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArgumentListContext4 extends ParserRuleContext {
  public List<OperandContext2> getArguments() {
    return getRuleContexts(OperandContext2.class);
  }

  /**
   * The index counts only OperandContext2 children, so 1 means the second operand whatever tokens
   * lie between; an index past the end yields null.
   */
  public OperandContext2 getArgument(int i) {
    return getRuleContext(OperandContext2.class, i);
  }

  public ArgumentListContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 17;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterArgumentListContext4(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitArgumentListContext4(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visitors that are not a GrammarVisitor fall back to visiting the children generically.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitArgumentListContext4(this);
    else return visitor.visitChildren(this);
  }
}
