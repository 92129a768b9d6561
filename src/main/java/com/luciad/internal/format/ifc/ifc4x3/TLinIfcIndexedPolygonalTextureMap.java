/*
 * Extends the abstract indexed texture map with a set of texture-coordinate index objects. The set
 * is stored by reference and is null until it is set. accept dispatches to the
 * indexed-polygonal-texture-map visitor method.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

/**
 * The generated implementation of the ifc4x3 IfcIndexedPolygonalTextureMap class.
 */
public class TLinIfcIndexedPolygonalTextureMap extends ALinIfcIndexedTextureMap {

  // Implementation of IfcIndexedPolygonalTextureMap

  private Set<TLinIfcTextureCoordinateIndices> texCoordIndices;

  public Set<TLinIfcTextureCoordinateIndices> getTexCoordIndices() {
    return texCoordIndices;
  }

  public void setTexCoordIndices(Set<TLinIfcTextureCoordinateIndices> texCoordIndices) {
    this.texCoordIndices = texCoordIndices;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcIndexedPolygonalTextureMap(this);
  }
}
