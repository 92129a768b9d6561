/*
 * Tree node for a C cast: a type name and the expression being converted, both held as child
 * nodes.
 */
package com.luciad.internal.imaging.ast;

/**
 * "( TYPE_NAME ) EXPRESSION"
 */
public class CastExpression extends Expression {

  public static final NodeKey<TypeName> TYPE_NAME = newKey("TypeName", TypeName.class);
  public static final NodeKey<Expression> EXPRESSION = newKey("Expression", Expression.class);
  public static final ChildKeys PROPERTIES = new ChildKeys(TYPE_NAME, EXPRESSION);

  public CastExpression(TypeName typeName, Expression expression) {
    super(PROPERTIES);
    setChild(TYPE_NAME, typeName);
    setChild(EXPRESSION, expression);
  }

  @Override
  public String toString() {
    // The whole cast is wrapped in an extra pair of parentheses, e.g. "((int)x)". This keeps the
    // printed text grouped when it is embedded in a larger expression.
    return "((" + getFirstChild(TYPE_NAME) + ")" + getFirstChild(EXPRESSION) + ")";
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitCastExpression(this);
  }
}
