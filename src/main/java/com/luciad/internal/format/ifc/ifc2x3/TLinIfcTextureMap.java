/*
 * Wraps a set of vertex-based texture maps as a texture coordinate subtype. The set is stored and
 * returned as the same instance, and accept calls the visitor's texture-map method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcTextureMap
    extends ALinIfcTextureCoordinate {

  private Set<TLinIfcVertexBasedTextureMap> textureMaps;

  public Set<TLinIfcVertexBasedTextureMap> getTextureMaps() {
    return textureMaps;
  }

  public void setTextureMaps(Set<TLinIfcVertexBasedTextureMap> textureMaps) {
    this.textureMaps = textureMaps;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcTextureMap(this);
  }
}
