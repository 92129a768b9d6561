/*
 * Parse-tree node wrapping a NullLiteralContext child, so getNullLiteral().getNullToken() reaches
 * the terminal of type 157; callbacks dispatch to PrimaryContext3 methods.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PrimaryContext3 extends ParserRuleContext {
  public NullLiteralContext getNullLiteral() {
    // Null when no NullLiteralContext child exists, which breaks the chained call unless checked.
    return getRuleContext(NullLiteralContext.class, 0);
  }

  public PrimaryContext3(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    // The runtime uses this index to find the rule name, for example when toStringTree is given a
    // parser.
    return 5;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterPrimaryContext3(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitPrimaryContext3(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitPrimaryContext3(this);
    else return visitor.visitChildren(this);
  }
}
