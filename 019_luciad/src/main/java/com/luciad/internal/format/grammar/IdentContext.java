/*
 * Parse-tree node that wraps one terminal of token type 157. QualifiedNameContext and
 * ReferenceContext5 both expose it as a child.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IdentContext extends ParserRuleContext {
  public TerminalNode getIdentifier() {
    // Gives null when no token of type 157 is among the direct children.
    return getToken(157, 0);
  }
  
  public IdentContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 187;
  }
  
  public void enterRule(ParseTreeListener listener) {
    // ParseTreeWalker calls enterRule before walking the children and exitRule after, so
    // enterIdentContext fires before the identifier terminal is visited.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterIdentContext(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitIdentContext(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitIdentContext(this)
        : (T) visitor.visitChildren(this);
  }
}
