/*
 * Holds a texture whose image is embedded as binary data, with the raster format identifier
 * telling readers how to interpret those bytes. Both values are stored unchecked and returned as
 * the same objects, and accept routes the texture to the visitor's blob texture overload.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * STEP
 * <pre>
 * ENTITY IfcBlobTexture
 *  SUBTYPE OF (IfcSurfaceTexture);
 *      RasterFormat                    : IfcIdentifier;
 *      RasterCode                      : IfcBinary;
 * END_ENTITY;
 * </pre>
 */
public class TLinIfcBlobTexture extends ALinIfcSurfaceTexture {

  private TLinIfcIdentifier rasterFormat;
  private TLinIfcBinary rasterCode;

  public TLinIfcIdentifier getRasterFormat() {
    return rasterFormat;
  }

  public void setRasterFormat(TLinIfcIdentifier rasterFormat) {
    this.rasterFormat = rasterFormat;
  }

  public TLinIfcBinary getRasterCode() {
    return rasterCode;
  }

  public void setRasterCode(TLinIfcBinary rasterCode) {
    this.rasterCode = rasterCode;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcBlobTexture(this);
  }
}
