/*
 * Parse-tree node around one terminal of token type 157. DeclarationContext5 and TypeRefContext
 * reach it as their name child.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NameContext4 extends ParserRuleContext {
  public TerminalNode getIdentifier() {
    // Gives null if the identifier terminal is not a direct child.
    return getToken(157, 0);
  }
  
  public NameContext4(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    // Rule index 185, constant for every instance of this node.
    return 185;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterNameContext4(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitNameContext4(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Falls back to visitChildren for visitors outside GrammarVisitor.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitNameContext4(this)
        : (T) visitor.visitChildren(this);
  }
}
