package com.luciad.format.raster;

import com.luciad.model.DisplayNames;

/**
 * The model descriptor for multi-band raster data.
 */
public class RasterModelDescriptor extends DisplayNames {
  //The list of bands
  private RasterModelBase[] bands;

  /**
   * Create a new raster model descriptor containing several RasterModels
   *
   * @param aDisplayName      Display name
   * @param aTypeName         Type name
   * @param aDisplayNameShort Short display name
   * @param aRasters          Bands
   */
  public RasterModelDescriptor(String aDisplayName, String aTypeName, String aDisplayNameShort, RasterModelBase[] aRasters) {
    super(aDisplayName, aTypeName, aDisplayNameShort);
    // The band array is kept as given. Valid indices run from 0 to getBandCount() - 1, and getBand
    // throws outside that range.
    bands = aRasters;
  }

  /**
   * @return The number of bands
   */
  public int getBandCount() {
    return bands.length;
  }

  /**
   * Returns the raster for the specified band.
   *
   * @param aBandIndex the index of the band.
   *
   * @return a raster model
   */
  public RasterModelBase getBand(int aBandIndex) {
    return bands[aBandIndex];
  }
}
