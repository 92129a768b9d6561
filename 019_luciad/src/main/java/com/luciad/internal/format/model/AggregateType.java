/*
 * Describes a container type: which type it holds, and how to allocate a container of a given
 * size.
 */
package com.luciad.internal.format.model;

public interface AggregateType extends TypeRef {

  TypeRef getContainedType();

  Object createContainer(int aSize);
}
