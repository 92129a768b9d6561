/*
 * Wraps an ordered list of surface textures as one surface style element, visited through its own
 * textures callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

public class TLinIfcSurfaceStyleWithTextures extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private List<ALinIfcSurfaceTexture> textures;

  /**
   * Returns the live list, not a copy.
   */
  public List<ALinIfcSurfaceTexture> getTextures() {
    return textures;
  }

  public void setTextures(List<ALinIfcSurfaceTexture> textures) {
    this.textures = textures;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcSurfaceStyleWithTextures(this);
  }
}
