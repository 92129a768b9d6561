/*
 * Represents a parse-tree node for rule index 73 that exposes only its first terminal child of
 * token type 157, or null if there is none. It is the child that ReferenceContext.getBracket
 * returns. Listeners get enterSeparator and exitSeparator, and visitors get visitNode.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SeparatorContext extends ParserRuleContext {
  public TerminalNode getIdentifierToken() {
    // getToken scans direct children only, so a type-157 token nested deeper in a subtree is not
    // found here.
    return this.getToken(157, 0);
  }

  public SeparatorContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 73;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterSeparator(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitSeparator(this);
    }

  }

  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) {
      return (T)((GrammarVisitor)visitor).visitNode(this);
    } else {
      return visitor.visitChildren(this);
    }
  }
}
