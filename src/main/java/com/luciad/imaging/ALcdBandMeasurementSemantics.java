package com.luciad.imaging;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * This class contains all measurement band semantics.
 * <p>
 * Each image is composed of data bands. Each band contains some form of information
 * (e.g. image data, digital terrain model, land cover, land use, etc). By reading out
 * the band semantics, an application can decide what it wants to do with the information in the band.
 * Depending on the data type of the band, a band can be interpreted differently.
 * </p>
 * <p>
 * The semantic information gives the application information about
 * the samples in the image data type.
 * The samples that make up the image data can be used to derive measurements.
 * </p>
 */
public abstract class ALcdBandMeasurementSemantics
    extends ALcdBandSemantics {

  /**
   * Package-private, so measurement semantics can only be subclassed inside this package, just
   * like the color semantics.
   */
  ALcdBandMeasurementSemantics() {
  }

  /**
   * The measurement unit of the samples of this band
   *
   * @return The measurement unit of the samples of this band
   */
  public abstract ILcdISO19103UnitOfMeasure getUnitOfMeasure();

}
