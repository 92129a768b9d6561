/*
 * A named element type that also exposes its entity definition.
 */
package com.luciad.internal.format.model;

public interface Classifier extends ElementType, NamedComponentType {

  ClassDef getEntityDefinition();
}
