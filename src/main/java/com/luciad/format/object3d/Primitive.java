package com.luciad.format.object3d;

/**
 * Polymorphic interface for <code>Primitive</code>s of a mesh.
 */
public interface Primitive {

  PrimitiveType getType();

  /**
   * The number of vertices in this primitive, each of which is returned by getVertex as an
   * Indices.
   */
  int getCount();

  Indices getVertex(int aIndex);
}
