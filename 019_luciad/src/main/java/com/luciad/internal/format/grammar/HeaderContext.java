/*
 * Represents a parse-tree node for rule index 79 that has no token getters, only two rule getters:
 * the first PrimaryContext3 child and the first EmptyNameContext child, each null if missing.
 * Listener and visitor dispatch follow the same pattern as the sibling contexts, through
 * enterHeader, exitHeader and visitNode.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class HeaderContext extends ParserRuleContext {
  public PrimaryContext3 getLiteral() {
    return (PrimaryContext3)this.getRuleContext(PrimaryContext3.class, 0);
  }

  /**
   * The getter's name does not match what it returns: it returns an EmptyNameContext child, not a
   * token.
   */
  public EmptyNameContext getValue() {
    return (EmptyNameContext)this.getRuleContext(EmptyNameContext.class, 0);
  }

  public HeaderContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 79;
  }

  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterHeader(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitHeader(this);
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
