/*
 * Common view of every model type: a Java type name, kind predicates, and casts to narrower
 * interfaces.
 */
package com.luciad.internal.format.model;

public interface TypeRef {

  String getJavaTypeName();

  boolean isContainer();

  boolean isInterface();

  boolean isEntityReference();

  boolean isComposite();

  boolean isEnumeration();

  boolean isBasic();

  BasicType asBasic();

  AggregateType asContainer();

  Classifier asNamedElement();

  AggregateTypeRef asNamedEntity();
}
