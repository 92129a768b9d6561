/*
 * Parse-tree node for a single terminal token of type 127. PrimaryContext exposes it as one of its
 * child kinds.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LiteralContext3 extends ParserRuleContext {

  /**
   * Returns null when no direct child has token type 127.
   */
  public TerminalNode getLiteralToken() {
    return this.getToken(127, 0);
  }

  public LiteralContext3(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 165;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterLiteral3(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitLiteral3(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor that is not a GrammarVisitor reaches the token through visitChildren, which calls
    // that visitor's visitTerminal on it.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitLiteral3(this);
    else return visitor.visitChildren(this);
  }
}
