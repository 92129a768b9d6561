/*
 * Parse-tree node pairing a KeywordContext2 with a ReferenceContext3. Item2Context exposes it
 * through getModifierContext2.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ModifierContext2 extends ParserRuleContext {

  /**
   * Returns the first KeywordContext2 child, or null if there is none.
   */
  public KeywordContext2 getModifier() {
    return (KeywordContext2) this.getRuleContext(KeywordContext2.class, 0);
  }

  /**
   * This reference belongs to the modifier. Item2Context.getReferenceContext does not return it,
   * because that getter only searches its own direct children.
   */
  public ReferenceContext3 getReferenceContext() {
    return (ReferenceContext3) this.getRuleContext(ReferenceContext3.class, 0);
  }

  public ModifierContext2(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 163;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners other than GrammarListener are skipped for this node.
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterModifier2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitModifier2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitModifier2(this);
    else return visitor.visitChildren(this);
  }
}
