/*
 * Parse-tree node for a construct made of a token of type 137, a NameContext4, a
 * BinaryExpressionContext, a token of type 68 and a ParamListContext. Each accessor returns the
 * first matching direct child or null, independently of the others.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclarationContext5 extends ParserRuleContext {
  public TerminalNode getKeyword() {
    // Returns the first direct terminal of type 137, or null.
    return getToken(137, 0);
  }
  
  public NameContext4 getName() {
    // The name's identifier token is read through NameContext4.getIdentifier.
    return (NameContext4) getRuleContext(NameContext4.class, 0);
  }
  
  public BinaryExpressionContext getTarget() {
    // The returned node's operands are reached through its own getLeft and getRight.
    return (BinaryExpressionContext) getRuleContext(BinaryExpressionContext.class, 0);
  }
  
  public TerminalNode getSeparator() {
    // Gives null if no token of type 68 is a direct child.
    return getToken(68, 0);
  }
  
  public ParamListContext getBody() {
    // Items of the returned list are read through ParamListContext.getItems.
    return (ParamListContext) getRuleContext(ParamListContext.class, 0);
  }
  
  public DeclarationContext5(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 184;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterDeclarationContext5(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitDeclarationContext5(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // The cast to T is unchecked; the type returned depends on the visitor passed in.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitDeclarationContext5(this)
        : (T) visitor.visitChildren(this);
  }
}
