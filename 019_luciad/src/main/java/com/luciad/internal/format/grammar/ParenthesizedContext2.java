/*
 * Parse-tree node with three terminal lookups, of token types 53, 100 and 35, dispatching to the
 * ParenthesizedContext2 callbacks.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenthesizedContext2 extends ParserRuleContext {
  public TerminalNode getOpenParenToken() {
    // Each of the three getters returns the first child terminal of its type, or null when that
    // token is missing from the node.
    return getToken(53, 0);
  }

  public TerminalNode getIdentifierToken() {
    return getToken(100, 0);
  }

  public TerminalNode getCloseParenToken() {
    return getToken(35, 0);
  }

  public ParenthesizedContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    // The runtime uses this index to look up the rule's name, for example in toStringTree.
    return 111;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterParenthesizedContext2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitParenthesizedContext2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Other visitors fall back to visiting the children.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitParenthesizedContext2(this);
    else return visitor.visitChildren(this);
  }
}
