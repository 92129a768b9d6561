/*
 * Holds an identifier and a boxed Boolean next to inherited texture data, and sends visitors to
 * the blob-texture callback.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcBlobTexture extends ALinIfcSurfaceTexture {

  private TLinIfcIdentifier rasterFormat;
  private Boolean rasterCode;


  public TLinIfcIdentifier getRasterFormat() {
    return rasterFormat;
  }

  public void setRasterFormat(TLinIfcIdentifier rasterFormat) {
    this.rasterFormat = rasterFormat;
  }

  /**
   * Returns the boxed value, so null means unset, and unboxing it directly would throw.
   */
  public Boolean isRasterCode() {
    return rasterCode;
  }

  public void setRasterCode(Boolean rasterCode) {
    this.rasterCode = rasterCode;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBlobTexture(this);
  }
}
