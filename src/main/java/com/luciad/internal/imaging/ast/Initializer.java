/*
 * Wraps the expression that initializes a declared item. The no-argument constructor leaves the
 * expression unset, and toString calls toString on it directly, so the expression must be set
 * before the node is printed.
 */
package com.luciad.internal.imaging.ast;

/**
 * AST node containing initializing expression.
 */
public class Initializer extends AstNode {

  public static final NodeKey<Expression> EXPRESSION = newKey("Expression", Expression.class);

  public static final ChildKeys SCHEMA = new ChildKeys(
      EXPRESSION
  );

  public Initializer() {
    super(SCHEMA);
  }

  public Initializer(Expression expression) {
    this();
    setChild(EXPRESSION, expression);
  }

  @Override
  public void accept(AstVisitor visitor) {
    visitor.visitInitializer(this);
  }

  @Override
  public String toString() {
    return getFirstChild(EXPRESSION).toString();
  }
}
