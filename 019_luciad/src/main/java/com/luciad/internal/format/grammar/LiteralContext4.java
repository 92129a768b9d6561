/*
 * Parse-tree node for a literal that may carry a token of type 50, 110 or 123; a caller can tell
 * the kinds apart by which getter returns non-null.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LiteralContext4 extends ParserRuleContext {

  /**
   * Each getter scans the children for its own token type, so calling all three costs three passes
   * over the child list.
   */
  public TerminalNode getNumberToken() {
    return getToken(50, 0);
  }

  public TerminalNode getStringToken() {
    return getToken(110, 0);
  }

  public TerminalNode getBooleanToken() {
    return getToken(123, 0);
  }

  public LiteralContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 36;
  }

  /**
   * A listener that does not implement ParseTreeListener2 passes through without any
   * literal-specific callback.
   */
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).enterNode(this);
    }
  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParseTreeListener2) {
      ((ParseTreeListener2) listener).exitNode(this);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof ParserVisitor) {
      return ((ParserVisitor<? extends T>) visitor).visitNode(this);
    }
    return visitor.visitChildren(this);
  }
}
