/*
 * Tree node for a C postfix array access. It holds two child expressions, the array and the index,
 * and prints them as source text.
 */
package com.luciad.internal.imaging.ast;

/**
 * Postfix {@code [ Expression ]}.
 */
public class ArraySubscript extends Expression {

  /**
   * The expression that outputs an array.
   */
  public static final NodeKey<Expression> ARRAY_EXPRESSION = newKey("ArrayExpression", Expression.class);

  /**
   * The index into the array.
   */
  public static final NodeKey<Expression> INDEX_EXPRESSION = newKey("IndexExpression", Expression.class);

  public static final ChildKeys PROPERTIES = new ChildKeys(ARRAY_EXPRESSION, INDEX_EXPRESSION);

  public ArraySubscript(Expression arrayExpression, Expression indexExpression) {
    super(PROPERTIES);
    setChild(ARRAY_EXPRESSION, arrayExpression);
    setChild(INDEX_EXPRESSION, indexExpression);
  }

  @Override
  public String toString() {
    // Example: array "x" and index "i + 1" give "x[i + 1]". A missing child prints as "null"
    // through string concatenation.
    return getFirstChild(ARRAY_EXPRESSION) + "[" + getFirstChild(INDEX_EXPRESSION) + "]";
  }

  @Override
  public void accept(AstVisitor visitor) {
    // The visitor callback is named visitArrayAccess, not after this class.
    visitor.visitArrayAccess(this);
  }
}
