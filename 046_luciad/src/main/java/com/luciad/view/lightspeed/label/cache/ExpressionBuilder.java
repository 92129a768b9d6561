/*
 * Builds label styles that evaluate text expressions. The type parameter B lets each chained
 * setter return the concrete subclass type. The builder holds an expression language, which
 * defaults to TLcdDataObjectExpressionLanguage, and an expression array, which defaults to empty.
 * all() copies both from an ExpressionLabelStyle template, and build or buildWith hand the builder
 * itself to the ExpressionLabelStyle constructor.
 */
package com.luciad.view.lightspeed.label.cache;

import com.luciad.datamodel.expression.ALcdDataObjectExpressionLanguage;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.internal.view.style.StyleContext;
import com.luciad.view.lightspeed.style.ALspStyle;

public class ExpressionBuilder<B extends ExpressionBuilder<B>> extends StyleBuilder<B> {

  ALcdDataObjectExpressionLanguage expressionLanguage = new TLcdDataObjectExpressionLanguage();
  /**
   * The array passed to setExpressions is stored as given, not copied, so later changes the caller
   * makes to it reach this builder.
   */
  String[] expressions = new String[0];

  protected ExpressionBuilder() {
  }

  public B setExpressionLanguage(ALcdDataObjectExpressionLanguage aLanguage) {
    if (aLanguage == null) {
      throw new IllegalArgumentException("Expression language should not be null.");
    }
    expressionLanguage = aLanguage;
    return (B) this;
  }

  public B setExpressions(String... aExpressions) {
    if (aExpressions == null) {
      throw new IllegalArgumentException("Expressions should not be null.");
    }
    expressions = aExpressions;
    return (B) this;
  }

  @Override
  public B all(ALspStyle aBaseStyle) {
    // Any other style type is ignored, and both fields keep their current values.
    if (aBaseStyle instanceof ExpressionLabelStyle) {
      ExpressionLabelStyle styleTemplate = (ExpressionLabelStyle) aBaseStyle;
      setExpressionLanguage(styleTemplate.getDataObjectExpressionLanguage());
      setExpressions(styleTemplate.getExpressions());
    }
    return (B) this;
  }

  @Override
  public ExpressionLabelStyle build() {
    return new ExpressionLabelStyle(this);
  }

  ExpressionLabelStyle buildWith(StyleContext aStyleContext) {
    // Unlike build(), this passes a style context to the new style, and only code in this package
    // can call it.
    return new ExpressionLabelStyle(this, aStyleContext);
  }

}
