package com.luciad.internal.util.expression;

/**
 * Expression representing a named attribute/field for a given domain object.
 */
public abstract class ALinAttribute<T>
    implements ILinExpression<T> {

  private String fName;
  private Class<T> type;

  public ALinAttribute(String aName, Class<T> aType) {
    fName = aName;
    type = aType;
  }

  /**
   * @return The attribute name.
   */
  public String getName() {
    return fName;
  }

  /**
   * @return The type (or base type) used by the attribute.
   */
  public Class<T> getType() {
    return type;
  }

  /**
   * Abstract method. Each instantiable sub-class of <code>ALinAttribute</code>
   * needs to implement this method.
   *
   * @param aDomainObject domain object
   * @param aGeometry     geometry
   * @return              value of the attribute
   */
  public abstract T getValue(Object aDomainObject,
                             Object aGeometry);

  /**
   * Returns the value of the attribute at the given semantic index.
   * This implementation ignores the semantic index.
   *
   * @param aDomainObject      domain object
   * @param aGeometry          geometry
   * @param aSemanticIndex     semantic index
   *
   * @return value at the semantic index.
   */
  public T getValue(Object aDomainObject,
                    Object aGeometry,
                    int aSemanticIndex) {
    // The semantic index is dropped here. Subclasses whose value depends on it must override this
    // method.
    return getValue(aDomainObject, aGeometry);
  }

  /*
   * Implementation of the ILinExpression interface.
   */
  public void visit(ILinExpressionVisitor aVisitor) {
    // Double dispatch: the visitor gets the attribute itself. Evaluators can then read its value,
    // and copiers reuse the instance.
    aVisitor.attribute(this);
  }
}
