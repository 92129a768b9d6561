package com.luciad.format.raster;

import com.luciad.shape.ILcdPolygon;

/**
 * The accuracy subregion describes the accuracy for one subregion
 * of a DTED file.
 */
public class TLcdDTEDAccuracySubregionDescription {

  //  Information about this accuracy subregion:
  private int absoluteHorizontalAccuracy;
  private int absoluteVerticalAccuracy;
  private int relativeHorizontalAccuracy;
  private int relativeVerticalAccuracy;

  // The polygon defining this accuracy subregion.
  private ILcdPolygon subregion;

  /**
   * Returns the absolute horizontal accuracy.
   * @return the absolute horizontal accuracy.
   */
  public int getAbsoluteHorizontalAccuracy() {
    // Stays 0 until it is set.
    return absoluteHorizontalAccuracy;
  }

  /**
   * Sets the absolute horizontal accuracy.
   * @param aAbsoluteHorizontalAccuracy the absolute horizontal accuracy.
   */
  public void setAbsoluteHorizontalAccuracy(int aAbsoluteHorizontalAccuracy) {
    absoluteHorizontalAccuracy = aAbsoluteHorizontalAccuracy;
  }

  /**
   * Returns the absolute vertical accuracy.
   * @return the absolute vertical accuracy.
   */
  public int getAbsoluteVerticalAccuracy() {
    return absoluteVerticalAccuracy;
  }

  /**
   * Sets the absolute vertical accuracy.
   * @param aAbsoluteVerticalAccuracy the absolute vertical accuracy.
   */
  public void setAbsoluteVerticalAccuracy(int aAbsoluteVerticalAccuracy) {
    absoluteVerticalAccuracy = aAbsoluteVerticalAccuracy;
  }

  /**
   * Returns the relative horizontal accuracy.
   * @return the relative horizontal accuracy.
   */
  public int getRelativeHorizontalAccuracy() {
    return relativeHorizontalAccuracy;
  }

  /**
   * Sets the relative horizontal accuracy.
   * @param aRelativeHorizontalAccuracy the relative horizontal accuracy.
   */
  public void setRelativeHorizontalAccuracy(int aRelativeHorizontalAccuracy) {
    relativeHorizontalAccuracy = aRelativeHorizontalAccuracy;
  }

  /**
   * Returns the relative vertical accuracy.
   * @return the relative vertical accuracy.
   */
  public int getRelativeVerticalAccuracy() {
    return relativeVerticalAccuracy;
  }

  /**
   * Sets the relative vertical accuracy.
   * @param aRelativeVerticalAccuracy the relative vertical accuracy.
   */
  public void setRelativeVerticalAccuracy(int aRelativeVerticalAccuracy) {
    relativeVerticalAccuracy = aRelativeVerticalAccuracy;
  }

  /**
   * Returns the subregion polygon.
   * @return the subregion polygon.
   */
  public ILcdPolygon getSubregion() {
    // Stays null until a polygon is set.
    return subregion;
  }

  /**
   * Sets the subregion polygon.
   * @param aSubregion the subregion polygon.
   */
  public void setSubregion(ILcdPolygon aSubregion) {
    subregion = aSubregion;
  }
}
