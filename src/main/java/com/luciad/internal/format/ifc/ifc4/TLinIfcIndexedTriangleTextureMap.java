package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Texture map for triangles, with one inner list per triangle.
 */
public class TLinIfcIndexedTriangleTextureMap extends ALinIfcIndexedTextureMap {
  /**
   * Each inner list holds texture-coordinate indices for one triangle, in the same order as that
   * triangle's vertices.
   */
  private List<List<TLinIfcPositiveInteger>> texCoordIndex;

  public TLinIfcIndexedTriangleTextureMap() {
  }

  public List<List<TLinIfcPositiveInteger>> getTexCoordIndex() {
    return texCoordIndex;
  }

  public void setTexCoordIndex(List<List<TLinIfcPositiveInteger>> texCoordIndex) {
    this.texCoordIndex = texCoordIndex;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcIndexedTriangleTextureMap(this);
  }
}
