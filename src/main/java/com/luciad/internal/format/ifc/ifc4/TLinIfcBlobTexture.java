/*
 * Adds a raster format identifier and the raster's binary content to a surface texture, both
 * stored as given by their setters.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcBlobTexture extends ALinIfcSurfaceTexture {

  private TLinIfcIdentifier rasterFormat;
  /**
   * Holds whatever TLinIfcBinary object was passed in; this class does not read it or check it
   * against rasterFormat.
   */
  private TLinIfcBinary rasterCode;

  public TLinIfcIdentifier getRasterFormat() {
    return rasterFormat;
  }

  public void setRasterFormat(TLinIfcIdentifier aRasterFormat) {
    rasterFormat = aRasterFormat;
  }

  public TLinIfcBinary getRasterCode() {
    return rasterCode;
  }

  public void setRasterCode(TLinIfcBinary aRasterCode) {
    rasterCode = aRasterCode;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBlobTexture(this);
  }
}
