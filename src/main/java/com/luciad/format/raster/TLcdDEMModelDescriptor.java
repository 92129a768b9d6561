/*
 * Holds a DEM model's source name, display name and elevation range; the constructor passes the
 * fixed type name "DEM" to TLcdRasterModelDescriptor, and the decoder fills in the elevations
 * afterwards.
 */
package com.luciad.format.raster;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * Model descriptor for DEM models.
 */
public class TLcdDEMModelDescriptor extends TLcdRasterModelDescriptor implements ILcdImageModelDescriptor {

  private static final String TYPE_NAME = "DEM";

  /**
   * Both elevations stay 0.0 until their setters are called; nothing here checks that the minimum
   * is below the maximum.
   */
  private double minElevation;
  private double maxElevation;

  public TLcdDEMModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, aDisplayName, TYPE_NAME, true);
  }

  public double getMaximumElevation() {
    return maxElevation;
  }

  public void setMaximumElevation(double aMaximumElevation) {
    maxElevation = aMaximumElevation;
  }

  public double getMinimumElevation() {
    return minElevation;
  }

  public void setMinimumElevation(double aMinimumElevation) {
    minElevation = aMinimumElevation;
  }

}
