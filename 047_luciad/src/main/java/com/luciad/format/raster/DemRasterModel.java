package com.luciad.format.raster;

import com.luciad.band.ImageSource;

/**
 * DEM representation.
 */
public class DemRasterModel extends RasterModelBase implements ImageSource {

  /**
   * Type string passed to the base constructor.
   */
  static final String DEM_TYPE = "DEM";

  /**
   * Stored exactly as set and never derived from the data. Both are 0.0 until set, and the setters
   * do not check that minimum is at most maximum.
   */
  private double minimumElevation;
  private double maximumElevation;

  /**
   * Creates a DEM raster model.
   *
   * @param aName        the model name.
   * @param aDescription the model description.
   */
  public DemRasterModel(String aName, String aDescription) {
    super(aName, aDescription, DEM_TYPE, true);
  }

  /**
   * Gets the maximum elevation value in this model.
   *
   * @return the maximum elevation.
   */
  public double getMaximumElevation() {
    return maximumElevation;
  }

  public void setMaximumElevation(double maximumElevation) {
    this.maximumElevation = maximumElevation;
  }

  /**
   * Gets the minimum elevation value in this model.
   *
   * @return the minimum elevation.
   */
  public double getMinimumElevation() {
    return minimumElevation;
  }

  public void setMinimumElevation(double minimumElevation) {
    this.minimumElevation = minimumElevation;
  }
}
