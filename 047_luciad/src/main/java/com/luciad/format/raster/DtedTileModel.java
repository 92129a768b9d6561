/*
 * Describes a DTED file as an image one sample larger than the header's tile size in each
 * direction, split into tiles of at most 301 samples per side with the unshaded elevation sample
 * model. It keeps the file's geographic bounds for callers such as DtedRasterSource.
 */
package com.luciad.format.raster;

import com.luciad.internal.format.raster.DtedFiles;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.imaging.decoding.RenderedImageDescriptor;
import com.luciad.shape.shape2D.GeoBox2D;

/**
 * Descriptor for DTED raster data.
 */
class DtedTileModel extends RenderedImageDescriptor {

  private final static int MAX_SAMPLES = 301;

  private final GeoBox2D bounds;

  /**
   * Creates a new tileModel with the given header.
   *
   * @param aHeader The header for which to create a new tileModel.
   */
  DtedTileModel(UniformHeader aHeader) {
    super(aHeader.getTileWidth() + 1,
          aHeader.getTileHeight() + 1,
          Math.min(aHeader.getTileWidth() + 1, MAX_SAMPLES),
          Math.min(aHeader.getTileHeight() + 1, MAX_SAMPLES),
          null,
          RasterSemantics.createSampleModel(DtedFiles.getElevationDescriptors(false), aHeader.getTileWidth() + 1, aHeader.getTileHeight() + 1));
    double firstLon = aHeader.getOriginLongitude();
    double firstLat = aHeader.getOriginLatitude();
    double xint = aHeader.getLongitudeInterval();
    double yint = aHeader.getLatitudeInterval();
    // Each extent is the interval times the tile size divided by 36000; for example, interval 30
    // and tile width 120 give 0.1.
    this.bounds = new GeoBox2D(firstLon,
                               firstLat,
                               (xint * aHeader.getTileWidth()) / 36000.,
                               (yint * aHeader.getTileHeight()) / 36000.);
  }

  public GeoBox2D getBounds() {
    return bounds;
  }

}
