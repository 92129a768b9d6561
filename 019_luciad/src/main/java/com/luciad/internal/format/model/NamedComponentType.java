/*
 * Attribute type that carries a name.
 */
package com.luciad.internal.format.model;

public interface NamedComponentType extends AttributeType {
  String getName();
}
