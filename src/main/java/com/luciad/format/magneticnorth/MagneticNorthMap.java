package com.luciad.format.magneticnorth;

import com.luciad.shape.ILcdPoint;

import java.util.Calendar;

/**
 * Semantics for accessing a map of the magnetic north field at a certain point (lon.,lat.) in the world.
 * <P>
 * Correctly working instances of this interface
 * are able to clone and set modification date.
 * </p>
 * <p>
 * Modification date defines a moment in history in which the magnetic north field was
 * stored.  All magnetic directions that are returned are computed with respect to
 * this moment.
 * </p>
 */
public interface MagneticNorthMap {

  /**
   * Returns the name of this magnetic north field.
   *
   * @return the name of this magnetic map.
   */
  String getModelName();

  /**
   * Returns the label attached to this magnetic map.
   *
   * @return the label that identifies this magnetic map.
   */
  String getLabel();

  /**
   * Returns the magnetic north x-component for the given point.
   *
   * @param p the point.
   * @return the x-component of the magnet field at <code>p</code>.
   */
  float getXComponent(ILcdPoint p);

  /**
   * Returns the magnetic north y-component for the given point.
   *
   * @param p the point.
   * @return the y-component of the magnet field at <code>p</code>.
   */
  float getYComponent(ILcdPoint p);

  /**
   * Returns the magnetic north z-component for the given point.
   *
   * @param p the point.
   * @return the z-component of the magnet field at <code>p</code>.
   */
  float getZComponent(ILcdPoint p);

  /**
   * True when this map can accept the given value as a modification
   * date.
   *
   * @param newDate the new date.
   * @return <code>true</code> when the given newDate can be a modification date for this map.
   */
  boolean isValidDate(Calendar newDate);

  /**
   * Return the date that refers to the beginning of the supported modification dates.
   *
   * @return the date that refers to the beginning of the supported modification dates.
   */
  Calendar getMinDate();

  /**
   * Return the date that refers to the ending of the supported modification dates.
   *
   * @return the date that refers to the ending of the supported modification dates.
   */
  Calendar getMaxDate();

  /**
   * Change the modification date of this magnetic north source.
   * This date is used in {@link #getXComponent},  {@link #getYComponent},
   * and {@link #getZComponent}.
   *
   * @param date the new modification date.
   * @see #getDate
   */
  void setDate(Calendar date);

  /**
   * Return the modification date that this magnetic north source uses
   * in {@link #getXComponent}, {@link #getYComponent}, and {@link #getZComponent}.
   *
   * @return the modification date that this magnetic north source uses
   * in {@link #getXComponent}, {@link #getYComponent}, {@link #getZComponent}.
   * @see #setDate
   */
  Calendar getDate();

  /**
   * Clone this magnetic north source.
   * The caller is responsible for casting the result back into the relevant
   * subtype.
   *
   * @return the clone of this object.
   * @throws CloneNotSupportedException when cloning is not supported.
   */
  Object clone() throws CloneNotSupportedException;

}
