/*
 * Parse-tree node whose children mix BodyItemContext and KeywordPairContext subtrees. Each kind is
 * fetched separately, either as a list or by its position among children of that kind only.
 */
package com.luciad.internal.format.grammar;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BodyContext2 extends ParserRuleContext {

  public List<BodyItemContext> getItems() {
    return this.getRuleContexts(BodyItemContext.class);
  }

  public BodyItemContext getItem(int i) {
    return (BodyItemContext) this.getRuleContext(BodyItemContext.class, i);
  }

  /**
   * Indexes count only KeywordPairContext children, so getChoice(0) is the first keyword pair even
   * when body items come before it.
   */
  public List<KeywordPairContext> getChoices() {
    return this.getRuleContexts(KeywordPairContext.class);
  }

  public KeywordPairContext getChoice(int i) {
    return (KeywordPairContext) this.getRuleContext(KeywordPairContext.class, i);
  }

  public BodyContext2(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 160;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners that are not GrammarListener get no callback for this node, but ParseTreeWalker
    // still descends into its children.
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterBody2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitBody2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitBody2(this);
    else return visitor.visitChildren(this);
  }
}
