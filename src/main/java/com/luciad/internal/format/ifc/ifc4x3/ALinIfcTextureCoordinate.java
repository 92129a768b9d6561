package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;

/**
 * Definition from IFC4x3: EXPRESS ENTITY IfcTextureCoordinate
 * Explicit attribute:
 *   Maps : LIST [1:?] OF ALinIfcSurfaceTexture
 */
public abstract class ALinIfcTextureCoordinate extends ALinIfcPresentationItem {
  /**
   * The schema requires at least one entry, but the setter accepts any list, including an empty
   * one or null.
   */
  private List<ALinIfcSurfaceTexture> maps;

  public List<ALinIfcSurfaceTexture> getMaps() {
    return maps;
  }

  public void setMaps(List<ALinIfcSurfaceTexture> maps) {
    this.maps = maps;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);
}
