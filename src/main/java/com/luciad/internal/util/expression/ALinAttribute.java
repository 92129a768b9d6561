/*
 * Abstract expression leaf that reads a named, typed value; visiting it calls the visitor's
 * attribute callback, which supplies the domain object and geometry to getValue.
 */
package com.luciad.internal.util.expression;

public abstract class ALinAttribute<T> implements ILinExpression<T> {

  private final String fName;
  private final Class<T> type;

  public ALinAttribute(String aName, Class<T> aType) {
    fName = aName;
    type = aType;
  }

  public String getName() {
    return fName;
  }

  public Class<T> getType() {
    return type;
  }

  public abstract T getValue(Object aDomainObject, Object aGeometry);

  @Override
  public void visit(ILinExpressionVisitor aVisitor) {
    aVisitor.attribute(this);
  }
}
