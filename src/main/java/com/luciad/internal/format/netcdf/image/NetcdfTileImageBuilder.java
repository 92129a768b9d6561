/*
 * Collects the width, height, DataBuffer type and ordered bands of a NetCDF tile image through
 * chained setters. build then passes the builder itself to the NetcdfTileImage constructor. The
 * constructor and fields are package-private, so only this package creates builders and reads what
 * they collected.
 */
package com.luciad.internal.format.netcdf.image;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the size, the AWT data type and the bands of a {@link NetcdfTileImage}.
 */
public final class NetcdfTileImageBuilder {

  /**
   * Bands keep the order of addBand calls; width, height and data type stay 0 when their setter is
   * never called.
   */
  final List<BandConfig> bands = new ArrayList<>();
  int fWidth;
  int fHeight;
  int dataType;

  NetcdfTileImageBuilder() {
  }

  public NetcdfTileImageBuilder width(int aWidth) {
    fWidth = aWidth;
    return this;
  }

  public NetcdfTileImageBuilder height(int aHeight) {
    fHeight = aHeight;
    return this;
  }

  /**
   * @param aDataType a {@link java.awt.image.DataBuffer} type
   */
  public NetcdfTileImageBuilder dataType(int aDataType) {
    dataType = aDataType;
    return this;
  }

  public NetcdfTileImageBuilder addBand(BandConfig aBand) {
    bands.add(aBand);
    return this;
  }

  public NetcdfTileImage build() {
    return new NetcdfTileImage(this);
  }
}
