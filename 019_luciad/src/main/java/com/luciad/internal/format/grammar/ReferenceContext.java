/*
 * Wraps a parse-tree node for rule index 4 whose only typed getter, getBracket, returns its first
 * SeparatorContext child or null. Reaching the identifier token therefore takes two steps:
 * getBracket, then getIdentifierToken on the result, with a null check between them.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ReferenceContext extends ParserRuleContext {
  public SeparatorContext getBracket() {
    return (SeparatorContext)this.getRuleContext(SeparatorContext.class, 0);
  }

  public ReferenceContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public int getRuleIndex() {
    return 4;
  }

  /**
   * A listener that is not a GrammarListener is silently skipped, so only GrammarListener
   * implementations see this node.
   */
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).enterReference(this);
    }

  }

  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) {
      ((GrammarListener)listener).exitReference(this);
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
