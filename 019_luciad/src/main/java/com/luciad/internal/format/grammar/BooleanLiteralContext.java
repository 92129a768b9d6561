/*
 * Parse-tree node whose only typed content is a terminal of token type 102; it reports rule index
 * 115 and forwards listener and visitor calls to its own grammar callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BooleanLiteralContext extends ParserRuleContext {
  public TerminalNode getBooleanToken() {
    // First child terminal of type 102, or null if the node holds none.
    return getToken(102, 0);
  }

  public BooleanLiteralContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /**
   * The runtime uses this index to name the node, for example in toStringTree when given a parser.
   */
  public int getRuleIndex() {
    return 115;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterBooleanLiteralContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitBooleanLiteralContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitBooleanLiteralContext(this);
    else return visitor.visitChildren(this);
  }
}
