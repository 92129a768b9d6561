/*
 * A base for named, typed leaf nodes whose value subclasses compute from a context and a shape;
 * visiting one calls visitAttribute.
 */
package com.luciad.internal.util.expression;

public abstract class ValueExpression<T> implements Expression<T> {

  private final String name;
  private final Class<T> type;

  public ValueExpression(String aName, Class<T> aType) {
    name = aName;
    type = aType;
  }

  public String getName() {
    return name;
  }

  public Class<T> getType() {
    return type;
  }

  public abstract T getValue(Object context, Object shape);

  /**
   * By default the geometry index is ignored and the two-argument getValue answers.
   */
  public T getValue(Object context, Object shape, int geometryIndex) {
    return getValue(context, shape);
  }

  @Override
  public void visit(ExpressionVisitor v) {
    v.visitAttribute(this);
  }
}
