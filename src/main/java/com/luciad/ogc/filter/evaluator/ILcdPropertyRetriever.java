/*
 * A retriever has one abstract method, so the default provider in this package implements it with
 * a lambda; such lambdas keep the default property class Object.class.
 */
package com.luciad.ogc.filter.evaluator;

/**
 * Reads the value of one property (the one an OGC property name or geometry element refers to)
 * from a domain object.
 */
public interface ILcdPropertyRetriever {

  /**
   * Returns the value of the property for the given object, or {@code null} when the object has
   * no value for it.
   *
   * @param aObject the domain object.
   * @return the value of the property.
   */
  Object retrieveProperty(Object aObject);

  /**
   * Returns the class of the values this retriever gives; {@code Object.class} when it is not
   * known up front.
   */
  default Class getPropertyClass() {
    return Object.class;
  }
}
