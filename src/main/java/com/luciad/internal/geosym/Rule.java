/*
 * Pairs a boolean expression with the style to use when it holds; both are fixed at construction.
 */
package com.luciad.internal.geosym;

class Rule {

  private BooleanExpression expression;
  private GeoSymStyle style;

  public Rule(BooleanExpression aExpression, GeoSymStyle aStyle) {
    expression = aExpression;
    style = aStyle;
  }

  public BooleanExpression getExpression() {
    return expression;
  }

  public GeoSymStyle getStyle() {
    return style;
  }
}
