/*
 * Parse-tree node for one grammar rule whose children are an optional type name, an optional
 * modifier and an optional reference clause. ExpressSchemaBuilder reaches it as a list operand's
 * left operand and marks the entity abstract whenever the optional modifier child is present.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class AttributeModifierContext extends ParserRuleContext {
  /**
   * Each getter returns the first child of that context type, or null when the rule matched
   * without it.
   */
  public TypeNameContext getTypeRef() {
    return getRuleContext(TypeNameContext.class, 0);
  }

  public OptionalModifierContext getOptionalToken() {
    return getRuleContext(OptionalModifierContext.class, 0);
  }

  public ReferenceClauseContext getUniqueClause() {
    return getRuleContext(ReferenceClauseContext.class, 0);
  }

  public AttributeModifierContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 176;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Only a GrammarListener gets the typed enter and exit callbacks; any other listener is
    // ignored here.
    if (listener instanceof GrammarListener) ((GrammarListener)listener).enter(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof GrammarListener) ((GrammarListener)listener).exit(this);
  }

  @Override
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if (visitor instanceof GrammarVisitor) return ((GrammarVisitor<? extends T>)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
