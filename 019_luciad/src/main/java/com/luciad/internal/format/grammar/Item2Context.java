/*
 * Parse-tree node whose children can include an element list, arguments, a declaration, an item
 * option, a unary operator, a reference and a modifier. Each getter looks up the first direct
 * child of its class and returns null otherwise. The set of non-null results therefore shows which
 * parts were parsed.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class Item2Context extends ParserRuleContext {

  public ElementListContext getElementList() {
    return (ElementListContext) this.getRuleContext(ElementListContext.class, 0);
  }

  public ArgumentsContext2 getArgumentsContext2() {
    return (ArgumentsContext2) this.getRuleContext(ArgumentsContext2.class, 0);
  }

  public DeclarationContext getDeclaration() {
    return (DeclarationContext) this.getRuleContext(DeclarationContext.class, 0);
  }

  public ItemOptionContext getItemOption() {
    return (ItemOptionContext) this.getRuleContext(ItemOptionContext.class, 0);
  }

  public UnaryOperatorContext getUnaryOperator() {
    return (UnaryOperatorContext) this.getRuleContext(UnaryOperatorContext.class, 0);
  }

  /**
   * ReferenceContext3 can appear directly here and also inside ModifierContext2. This getter sees
   * only the direct child.
   */
  public ReferenceContext3 getReferenceContext() {
    return (ReferenceContext3) this.getRuleContext(ReferenceContext3.class, 0);
  }

  /**
   * A ModifierContext2 child carries its own ReferenceContext3, which is reached through
   * getModifierContext2().getReferenceContext() and not through getReferenceContext on this node.
   */
  public ModifierContext2 getModifierContext2() {
    return (ModifierContext2) this.getRuleContext(ModifierContext2.class, 0);
  }

  public Item2Context(ParserRuleContext p, int invokingState) {
    super(p, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 161;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).enterItem2(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener) listener).exitItem2(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // A GrammarVisitor receives visitItem2, whose result is returned as T. Any other visitor walks
    // the children in order.
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>) visitor).visitItem2(this);
    else return visitor.visitChildren(this);
  }
}
