package com.luciad.internal.view.layer.style;

import java.util.Collections;
import java.util.List;

/**
 * Determines the bands of
 * a given {@link com.luciad.format.raster.Raster} or {@link com.luciad.format.raster.RasterSeries}.
 */
class RasterDataReader implements com.luciad.internal.imaging.image.RasterBandReader {

  private final com.luciad.view.lightspeed.TLspContext model;

  public RasterDataReader(com.luciad.view.lightspeed.TLspContext aModel) {
    this.model = aModel;
  }

  public List<com.luciad.imaging.Band> readRasterTypes(com.luciad.format.raster.Raster aInput) {
    try {
      // If RasterBandUtil rejects the raster with IllegalArgumentException, a single measurement
      // band is built from the raster type instead.
      return com.luciad.internal.imaging.bands.RasterBandUtil.getRasterBands(model.getModel(), aInput);
    } catch (IllegalArgumentException e) {
      // Try with 1 band.
      com.luciad.imaging.DataType lBandType;
      // Only raster types 0, 1 and 2 have a fallback band type. Any other type rethrows the
      // original exception.
      switch (aInput.getType()) {
        case 0:
          lBandType = com.luciad.imaging.DataType.BYTE;
          break;
        case 1:
          lBandType = com.luciad.imaging.DataType.SHORT;
          break;
        case 2:
          lBandType = com.luciad.imaging.DataType.INT;
          break;
        default:
          throw e;
      }
      // The raster's default value doubles as the band's no-data value.
      return Collections.singletonList(com.luciad.imaging.MeasurementBand
          .newBuilder()
          .unitOfMeasure(com.luciad.internal.imaging.bands.RasterBandUtil.DEFAULT_UNIT_OF_MEASURE)
          .dataType(lBandType)
          .noDataValue(aInput.getDefaultValue())
          .build());
    }
  }

  public List<com.luciad.imaging.Band> readRasterSeriesTypes(com.luciad.format.raster.RasterSeries aInput) {
    try {
      return com.luciad.internal.imaging.bands.RasterBandUtil.getRasterSeriesBands(model.getModel(), aInput);
    } catch (IllegalArgumentException e) {
      // The series fallback describes the whole series by the bands of its first raster.
      return readRasterTypes(aInput.getRaster(0));
    }
  }
}
