/*
 * Gives ILcdGeodeticDatum a set of alternative method names. Each default method passes its
 * arguments unchanged to one inherited method: getHeight, hasNonZeroHeights, equals2D,
 * datum2refLLHSFCT, ref2datumLLHSFCT, datum2refGeocSFCT, ref2datumGeocSFCT, llh2geocSFCT or
 * geoc2llhSFCT. Every alias in a group therefore returns exactly what its sibling returns. The
 * interface keeps no state and needs no call order. Conversions write their result into the
 * editable point passed last instead of returning a value.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * An {@link ILcdGeodeticDatum} under the member names its callers in this package family use. Every
 * member hands on to the datum's own conversion. "WGS84" and "reference" both stand for the
 * reference datum of {@link ILcdGeodeticDatum}.
 */
public interface GeodeticDatum extends ILcdGeodeticDatum {

  /**
   * Returns the ellipsoid of this datum.
   */
  @Override
  Ellipsoid getEllipsoid();

  /**
   * Returns the height of the geoid above the ellipsoid at the given longitude and latitude
   * (degrees), in meters.
   */
  default double getGeoidHeight(double aLon, double aLat) {
    // The result is whatever getHeight returns for the same arguments, so this method and
    // getHeightOffset can never disagree.
    return getHeight(aLon, aLat);
  }

  /**
   * Same as {@link #getGeoidHeight(double, double)}.
   */
  default double getHeightOffset(double aLon, double aLat) {
    return getHeight(aLon, aLat);
  }

  /**
   * Same as {@link #hasNonZeroHeights()}.
   */
  default boolean hasGeoid() {
    // Both geoid flags read the same inherited flag, so a datum reports a geoid exactly when it
    // reports a height offset.
    return hasNonZeroHeights();
  }

  /**
   * Same as {@link #hasNonZeroHeights()}.
   */
  default boolean hasHeightOffset() {
    return hasNonZeroHeights();
  }

  /**
   * Tells whether the other datum gives the same horizontal positions, see {@link #equals2D(Object)}.
   */
  default boolean isCompatibleWith(Object aOther) {
    // All four comparison aliases resolve to equals2D, so they agree for every argument, including
    // a null or foreign object.
    return equals2D(aOther);
  }

  /**
   * Same as {@link #isCompatibleWith(Object)}.
   */
  default boolean equalsHorizontally(Object aOther) {
    return equals2D(aOther);
  }

  /**
   * Same as {@link #isCompatibleWith(Object)}.
   */
  default boolean isEquivalent(Object aOther) {
    return equals2D(aOther);
  }

  /**
   * Same as {@link #isCompatibleWith(Object)}.
   */
  default boolean isEquivalentTo(Object aOther) {
    return equals2D(aOther);
  }

  /**
   * Converts a longitude, latitude, height point of this datum to the reference datum.
   */
  default void toWgs84(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    // The converted longitude, latitude and height are written into aResultSFCT; the method
    // returns nothing.
    datum2refLLHSFCT(aPoint, aResultSFCT);
  }

  /**
   * Same as {@link #toWgs84(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void toWGS84(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    datum2refLLHSFCT(aPoint, aResultSFCT);
  }

  /**
   * Converts a longitude, latitude, height point of the reference datum to this datum.
   */
  default void fromWgs84(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    // Goes the opposite way from toWgs84: the reference-datum point is mapped into this datum's
    // coordinates.
    ref2datumLLHSFCT(aPoint, aResultSFCT);
  }

  /**
   * Same as {@link #fromWgs84(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void fromWGS84(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    ref2datumLLHSFCT(aPoint, aResultSFCT);
  }

  /**
   * Converts a geocentric point of this datum to a geocentric point of the reference datum.
   */
  default void toReferenceGeocentric(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    // Works on x, y, z geocentric values rather than longitude, latitude and height; use
    // toGeocentric first if the input is geodetic.
    datum2refGeocSFCT(aPoint, aResultSFCT);
  }

  /**
   * Converts a geocentric point of the reference datum to a geocentric point of this datum.
   */
  default void fromReferenceGeocentric(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    ref2datumGeocSFCT(aPoint, aResultSFCT);
  }

  /**
   * Converts a longitude, latitude, height point to geocentric coordinates of this datum.
   */
  default void toGeocentric(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    llh2geocSFCT(aPoint, aResultSFCT);
  }

  /**
   * Same as {@link #toGeocentric(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void geodeticToGeocentric(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    llh2geocSFCT(aPoint, aResultSFCT);
  }

  /**
   * Converts geocentric coordinates of this datum to longitude, latitude and height.
   */
  default void fromGeocentric(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    // The three geocentric-to-geodetic aliases all call geoc2llhSFCT, so they fill aResultSFCT
    // identically.
    geoc2llhSFCT(aPoint, aResultSFCT);
  }

  /**
   * Same as {@link #fromGeocentric(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void geocentricToGeodetic(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    geoc2llhSFCT(aPoint, aResultSFCT);
  }

  /**
   * Same as {@link #fromGeocentric(ILcdPoint, ILcd3DEditablePoint)}.
   */
  default void toGeodetic(ILcdPoint aPoint, ILcd3DEditablePoint aResultSFCT) {
    geoc2llhSFCT(aPoint, aResultSFCT);
  }
}
