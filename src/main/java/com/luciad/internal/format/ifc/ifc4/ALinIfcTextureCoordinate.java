/*
 * Abstract texture coordinate item holding an ordered list of surface textures; subclasses
 * implement accept for a model visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;

public abstract class ALinIfcTextureCoordinate extends ALinIfcPresentationItem {

  private List<ALinIfcSurfaceTexture> maps;

  public List<ALinIfcSurfaceTexture> getMaps() {
    return maps;
  }

  public void setMaps(List<ALinIfcSurfaceTexture> maps) {
    this.maps = maps;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}
