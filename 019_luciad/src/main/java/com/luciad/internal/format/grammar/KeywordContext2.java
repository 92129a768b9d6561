/*
 * Parse-tree node that carries a single terminal of token type 101, with dispatch through
 * GrammarListener and GrammarVisitor.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class KeywordContext2 extends ParserRuleContext {
  public TerminalNode getKeyword() {
    // Returns the first direct child of token type 101, or null when none is present.
    return getToken(101, 0);
  }
  
  public KeywordContext2(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  
  public int getRuleIndex() {
    return 188;
  }
  
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).enterKeywordContext2(this);
  }
  
  public void exitRule(ParseTreeListener listener) {
    // Runs after all children have been walked, mirroring enterRule above.
    if (listener instanceof GrammarListener)
      ((GrammarListener) listener).exitKeywordContext2(this);
  }
  
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // The casts to T are unchecked, so the visitor's own type decides what is returned.
    return (visitor instanceof GrammarVisitor)
        ? (T) ((GrammarVisitor) visitor).visitKeywordContext2(this)
        : (T) visitor.visitChildren(this);
  }
}
