/*
 * Parse-tree node with a single terminal lookup of token type 157, reporting rule index 119 and
 * dispatching to the NullLiteralContext callbacks; PrimaryContext3 reaches it through
 * getNullLiteral.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NullLiteralContext extends ParserRuleContext {
  public TerminalNode getNullToken() {
    // Null if no child terminal has type 157.
    return getToken(157, 0);
  }

  public NullLiteralContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 119;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterNullLiteralContext(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    // A tree walker calls exitRule after the node's children have been walked and enterRule before
    // them; other listener types are ignored.
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitNullLiteralContext(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitNullLiteralContext(this);
    else return visitor.visitChildren(this);
  }
}
