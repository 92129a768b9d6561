/*
 * Holds the list of surface textures of a surface style and passes itself to visitors through
 * visitIfcSurfaceStyleWithTextures.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcSurfaceStyleWithTextures extends ALinIfc
    implements ILinIfcSurfaceStyleElementSelect {

  /**
   * Kept by reference and null until set, so changes to the caller's list show through
   * getTextures.
   */
  private List<ALinIfcSurfaceTexture> textures;

  public TLinIfcSurfaceStyleWithTextures() {
  }

  public List<ALinIfcSurfaceTexture> getTextures() {
    return textures;
  }

  public void setTextures(List<ALinIfcSurfaceTexture> aTextures) {
    textures = aTextures;
  }

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleWithTextures(this);
  }
}
