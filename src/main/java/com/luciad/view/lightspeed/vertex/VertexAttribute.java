/*
 * Describes one vertex attribute by name, semantics, data type, component count, stride, offset,
 * signedness and normalization.
 */
package com.luciad.view.lightspeed.vertex;

/**
 * Representation of a vertex attribute.
 */
public interface VertexAttribute {

  String getName();

  Semantics getComponentType();

  ComponentType getDataType();

  int getComponentCount();

  int getStride();

  int getOffset();


  boolean isSigned();

  boolean isNormalized();
}
