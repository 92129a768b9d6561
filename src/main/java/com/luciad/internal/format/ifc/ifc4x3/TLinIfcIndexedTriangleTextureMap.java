/*
 * Extends the abstract indexed texture map with a nested, ordered list of positive-integer
 * indices. The setter replaces the whole structure, and accept routes visitors to the
 * indexed-triangle-texture-map method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * The generated implementation of the ifc4x3 IfcIndexedTriangleTextureMap class.
 */
public class TLinIfcIndexedTriangleTextureMap extends ALinIfcIndexedTextureMap {

  // Implementation of IfcIndexedTriangleTextureMap

  private List<List<TLinIfcPositiveInteger>> texCoordIndex;

  public List<List<TLinIfcPositiveInteger>> getTexCoordIndex() {
    return texCoordIndex;
  }

  public void setTexCoordIndex(List<List<TLinIfcPositiveInteger>> texCoordIndex) {
    this.texCoordIndex = texCoordIndex;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIndexedTriangleTextureMap(this);
  }
}
