/*
 * An ElevationSampler that reads each height from an ElevationProvider at a pixel density fixed
 * when it is created. Bounds, reference and provider are supplied later through setContext.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationDescriptor;
import com.luciad.earth.util.ElevationProvider;
import com.luciad.earth.util.ElevationSampler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.List;

class PixelDensityModel implements ElevationSampler {

  private final double pixelDensity;
  private ILcdBounds bounds;
  private ILcdGeoReference geoReference;
  private ElevationProvider converter;

  public PixelDensityModel(double pixelDensity) {
    this.pixelDensity = pixelDensity;
  }

  public void setContext(ILcdBounds bounds, ILcdGeoReference geoReference, ElevationProvider converter) {
    this.bounds = bounds;
    this.geoReference = geoReference;
    this.converter = converter;
  }

  public List<ElevationDescriptor> getDescriptors() {
    return ElevationTileSet2.attributes;
  }

  /**
   * Fills only slot 0 of elevationData, matching the single height descriptor; setContext must
   * have run first, since converter is null until then.
   */
  public void sample(ILcdPoint targetPoint, double[] elevationData) {
    elevationData[0] = converter.getElevationAtScale(targetPoint, geoReference, pixelDensity);
  }

  public ILcdBounds getBounds() {
    return bounds;
  }
}
