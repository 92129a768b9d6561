/*
 * Parse-tree node for a rule with several alternative child kinds, from choice terms and groups to
 * binary operators and suffixes. Each getter returns the first direct child of its class, or null
 * when the parsed alternative produced none, so null results show which parts are absent.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ChoiceContext extends ParserRuleContext {

  public ChoiceTermContext getChoiceTerm() {
    return (ChoiceTermContext) this.getRuleContext(ChoiceTermContext.class, 0);
  }

  public ChoiceFactorContext getChoiceFactor() {
    return (ChoiceFactorContext) this.getRuleContext(ChoiceFactorContext.class, 0);
  }

  public ChoiceAtomContext getChoiceAtom() {
    return (ChoiceAtomContext) this.getRuleContext(ChoiceAtomContext.class, 0);
  }

  public ChoiceGroupContext getChoiceGroup() {
    return (ChoiceGroupContext) this.getRuleContext(ChoiceGroupContext.class, 0);
  }

  public ChoiceSequenceContext getChoiceSequence() {
    return (ChoiceSequenceContext) this.getRuleContext(ChoiceSequenceContext.class, 0);
  }

  /**
   * Only the first BinaryOperatorContext child is reachable here. A second child of the same type
   * would need getRuleContext with index 1.
   */
  public BinaryOperatorContext getBinaryOperator() {
    return (BinaryOperatorContext) this.getRuleContext(BinaryOperatorContext.class, 0);
  }

  public SuffixContext getSuffix() {
    return (SuffixContext) this.getRuleContext(SuffixContext.class, 0);
  }

  public ChoiceContext(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Rule index 164 must agree with this rule's slot in the parser's rule table. Generic ANTLR
    // utilities such as Trees.toStringTree use it to look up the rule name.
    return 164;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterChoice(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitChoice(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A visitor that is not a GrammarVisitor falls back to visitChildren, which combines child
    // results using that visitor's own default and aggregate rules.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitChoice(this);
    else return visitor.visitChildren(this);
  }
}
