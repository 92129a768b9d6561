/*
 * Parse-tree node with typed getters for a ReferenceContext2, an IdentifierContext, a NameContext4
 * and a terminal of token type 38; listener and visitor calls dispatch to the BinaryTermContext
 * callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BinaryTermContext extends ParserRuleContext {
  /**
   * Index 0 picks the first ReferenceContext2 child; the result is null if there is none, and the
   * other getters behave the same way.
   */
  public ReferenceContext2 getFactor() {
    return getRuleContext(ReferenceContext2.class, 0);
  }

  public TerminalNode getOperatorToken() {
    // Returns the first child terminal whose token type is 38, or null when the node holds none.
    return getToken(38, 0);
  }

  public IdentifierContext getExpression() {
    return getRuleContext(IdentifierContext.class, 0);
  }

  public NameContext4 getQualifier() {
    return getRuleContext(NameContext4.class, 0);
  }

  public BinaryTermContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 113;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners other than GrammarListener get no callback here.
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterBinaryTermContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitBinaryTermContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitBinaryTermContext(this);
    else return visitor.visitChildren(this);
  }
}
