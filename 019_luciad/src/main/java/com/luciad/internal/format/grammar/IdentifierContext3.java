/*
 * Parse-tree node holding one terminal token of type 157. ClauseContext and
 * IdentifierWrapperContext both use it as a child.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IdentifierContext3 extends ParserRuleContext {

  /**
   * Calling getText() on the returned node gives the token's source text. The node itself is null
   * if no token of type 157 is present.
   */
  public TerminalNode getNameToken() {
    return this.getToken(157, 0);
  }

  public IdentifierContext3(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 153;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Only GrammarListener implementations receive enterIdentifier3. The instanceof check keeps
    // the cast from failing for other listeners.
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterIdentifier3(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitIdentifier3(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitIdentifier3(this);
    else return visitor.visitChildren(this);
  }
}
