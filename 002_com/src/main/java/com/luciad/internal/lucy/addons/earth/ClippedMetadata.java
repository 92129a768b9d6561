/*
 * Wraps a metadata object so that it reports the wrapped object's source name, decoder, coverage
 * type, fv() date and ordering, but with a capped pixel density and replaced bounds. The
 * superclass is filled from the wrapped object, while the overriding getters read the wrapped
 * object directly.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.model.ILcdModelDecoder;

import java.util.Date;

public class ClippedMetadata
    extends com.luciad.earth.metadata.f {

  private com.luciad.shape.ILcdBounds fBounds;
  private double pixelDensityLimit;
  private com.luciad.earth.metadata.b source;

  public ClippedMetadata(com.luciad.earth.metadata.b aMetadata, com.luciad.shape.ILcdBounds aBounds, double maxPixelDensity) {
    // fill super with the wrapped metadata's information.
    super(
      aMetadata.getSourceName(),
      aMetadata.getModelDecoder(),
      aMetadata.getBounds(),
      aMetadata.getCoverageType(),
      aMetadata.fv(),
      aMetadata.getPixelDensity());
    source = aMetadata;
    pixelDensityLimit = maxPixelDensity;
    // This must come after source is assigned, because clipBounds reads source; a null aBounds
    // yields the source's own bounds.
    fBounds = clipBounds(aBounds);
  }

  public double getPixelDensity() {
    // Example: a limit of 2.0 with a source density of 5.0 gives 2.0, and a negative limit such as
    // -1 returns the source's 5.0.
    return (pixelDensityLimit >= 0) ? Math.min(pixelDensityLimit, source.getPixelDensity()) : source.getPixelDensity();
  }

  public String getSourceName() {
    return source.getSourceName();
  }

  public ILcdModelDecoder getModelDecoder() {
    return source.getModelDecoder();
  }

  public com.luciad.shape.ILcdBounds getBounds() {
    return fBounds;
  }

  public com.luciad.shape.ILcdBounds clipBounds(com.luciad.shape.ILcdBounds aBounds) {
    if (aBounds != null) {
      com.luciad.shape.shape3D.ILcd3DEditableBounds clipped = aBounds.cloneAs3DEditableBounds();
      clipped.f(source.getBounds());
      return clipped;
    } else {
      return source.getBounds();
    }
  }

  public com.luciad.earth.b.j getCoverageType() {
    return source.getCoverageType();
  }

  public Date fv() {
    return source.fv();
  }

  public int compareTo(Object o) {
    return source.compareTo(o);
  }
}
