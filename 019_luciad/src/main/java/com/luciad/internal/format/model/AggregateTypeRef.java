/*
 * A named, concrete type reference that also exposes the type declaration it points to.
 */
package com.luciad.internal.format.model;

public interface AggregateTypeRef extends ConcreteType, NamedComponentType {

  TypeDecl getDescriptor();
}
