/*
 * Holds an ordered texture list for a surface style element and routes visitors to its own visit
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

/**
 * Entity Type
 */
public class TLinIfcSurfaceStyleWithTextures extends ALinIfcPresentationItem implements ILinIfcSurfaceStyleElementSelect {

  private List<ALinIfcSurfaceTexture> textures;

  /**
   * List of textures applied on the item during rendering.
   */
  public List<ALinIfcSurfaceTexture> getTextures() {
    return this.textures;
  }

  /**
   * Keeps the caller's list reference uncopied, so later edits to that list show through
   * getTextures.
   */
  public void setTextures(List<ALinIfcSurfaceTexture> aTextures) {
    textures = aTextures;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSurfaceStyleWithTextures(this);
  }
}
