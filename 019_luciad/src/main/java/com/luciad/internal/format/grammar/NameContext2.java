/*
 * Parse-tree node holding up to two terminal tokens, of types 158 and 154, and no rule children.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NameContext2 extends ParserRuleContext {

  /**
   * Each getter finds its token by type, not by position. The order the tokens appeared in the
   * input therefore does not change which getter returns which token.
   */
  public TerminalNode getFirstToken() {
    return this.getToken(158, 0);
  }

  /**
   * Either token can be absent, so check for null before reading its text.
   */
  public TerminalNode getSecondToken() {
    return this.getToken(154, 0);
  }

  public NameContext2(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 167;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterName2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitName2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitName2(this);
    else return visitor.visitChildren(this);
  }
}
