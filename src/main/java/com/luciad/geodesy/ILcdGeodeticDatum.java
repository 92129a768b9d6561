package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.io.Serializable;

/**
 *  This interface defines the behavior needed from a geodetic datum.
 *  A geodetic datum defines the relationship between a Coordinate
 *  System (CS) and the Earth.
 * <p/>
 * Implementations of the ILcdGeodeticDatum interface must implement the equals and
 * hashCode methods such that similar ILcdGeodeticDatum instances compare as equal.
 *
 * @see TLcdGeodeticDatum
 */
public interface ILcdGeodeticDatum extends Serializable {

  /**
   * Returns the name of this datum.
   * @return the name of this datum.
   */
  public String getName();

  /**
   * Returns the ellipsoid associated with this datum.
   *
   * @return the ellipsoid associated with this datum.
   */
  public ILcdEllipsoid getEllipsoid();

  /**
   * For a given geographic location, return the height of the terrain above the ellipsoid.
   * @param aLat the latitude
   * @param aLon the longitude
   * @return the terrain height
   */
  public double getHeight(double aLat, double aLon);

  /**
   *  Indicate whether this geodetic datum has a non-zero height model.
   *  @return True if the height model is not zero, false otherwise.
   */
  boolean hasNonZeroHeights();

  /**
   * Transform a representation of a geographic point in this datum to the
   * corresponding representation of the same point in the reference datum.
   *
   * @param aEPt Geographic representation in this datum (or the 2D projection).
   * @param aResult Corresponding point in the reference datum, in
   *         geocentric coordinates.
   * @see #ref2datumGeocSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   */
  public void datum2refGeocSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aResult);

  /**
   * Inverse of datum2refGeocSFCT. Transform from the reference datum to this datum.
   *
   * @param aEPt Geocentric representation in the reference datum
   * @param aResult Corresponding point in this datum, in geographic coordinates (or the 2D projection).
   * @see #datum2refGeocSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   */
  public void ref2datumGeocSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aResult);

  /**
   * Transform a representation of a geographic point in this datum to the
   * corresponding representation of the same point in the reference datum.
   *
   * @param aEPt Geographic representation in this CS/datum (or the 2D projection).
   * @param aResult Corresponding point in the reference CS/datum, in
   *         geographic coordinates.
   * @see #ref2datumLLHSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   */
  public void datum2refLLHSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aResult);

  /**
   * Inverse of datum2refLLHSFCT. Transform from the reference CS/datum to this CS/datum.
   *
   * @param aEPt Geographic representation in the reference datum
   * @param aResult Corresponding point in this CS/datum, in geographic coordinate
   *         (or the 2D projection).
   * @see #datum2refLLHSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   */
  public void ref2datumLLHSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aResult);

  /**
   * Perform geocentric to llh conversion. This conversion mechanism
   * is used to transform geocentric coordinates in the datum's
   * ellipsoid to geographic coordinates.
   *
   * @param aEPt The geocentric point to convert.
   * @param aResult The corresponding geographic point.
   * @see #llh2geocSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   * @see #ref2datumGeocSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   */
  public void geoc2llhSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aResult);

  /**
   * Perform llh to geocentric conversion.
   *
   * @param aEPt The geographic point to convert.
   * @param aResult The corresponding geocentric point.
   * @see #geoc2llhSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   * @see #ref2datumGeocSFCT(com.luciad.shape.ILcdPoint, com.luciad.shape.shape3D.ILcd3DEditablePoint)
   */
  public void llh2geocSFCT(ILcdPoint aEPt, ILcd3DEditablePoint aResult);

  /**
   * Indicates if this object is equivalent to anObject.
   *
   * @param anObject The object to compare.
   * @return {@code true} if the argument is equivalent to this object, {@code false} otherwise.
   */
  public boolean equals(Object anObject);

  /**
   * Indicates if this object is equivalent to anObject, when taking
   * only the 2D components.
   *
   * @param anObject The object to compare.
   * @return {@code true} if the argument is equivalent to this object in 2D, {@code false} otherwise.
   */
  public boolean equals2D(Object anObject);

  /**
   * Creates a copy of this datum.
   *
   * @return a copy of this datum.
   */
  public Object clone();
}
