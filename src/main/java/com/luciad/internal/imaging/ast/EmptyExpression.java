/*
 * Expression node with no children that prints as an empty string and is never passed to a
 * visitor.
 */
package com.luciad.internal.imaging.ast;

public class EmptyExpression extends Expression {

  public static final ChildKeys PROPERTIES = new ChildKeys();

  public EmptyExpression() {
    super(PROPERTIES);
  }

  @Override
  public String toString() {
    return "";
  }

  /**
   * Deliberately calls no visitor method, so traversals skip this node entirely.
   */
  @Override
  public void accept(final AstVisitor visitor) {
  }
}
