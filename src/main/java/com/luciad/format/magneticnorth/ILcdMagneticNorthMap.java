package com.luciad.format.magneticnorth;

import com.luciad.shape.ILcdPoint;

import java.util.Calendar;

/**
 * <p>Main interface a client application can use to retrieve
 * magnetic north information at any point within the valid ranges defined
 * by the model.
 * </p>
 * <p>The model is valid only for a certain time span.
 * </p>
 */
public interface ILcdMagneticNorthMap {

  /**
   * Returns a descriptive name for the model.
   *
   * @return a descriptive name for the model.
   */
  public String getModelName();

  /**
   * Returns a short descriptive name for the model.
   *
   * @return a short descriptive name for the model.
   */
  public String getShortModelName();

  /**
   * Retrieves the declination at the given projected point.
   *
   * @param aPoint   the point where the declination needs to be retrieved.
   * @return         the declination at the given projected point.
   */
  float retrieveDeclinationAt(ILcdPoint aPoint);

  /**
   * Retrieves the inclination at the given projected point.
   *
   * @param aPoint   the point where the inclination needs to be retrieved.
   * @return         the inclination at the given projected point.
   */
  float retrieveInclinationAt(ILcdPoint aPoint);

  /**
   * Retrieves the total intensity at the given projected point.
   *
   * @param aPoint   the point where the total intensity needs to be retrieved.
   * @return         the total intensity at the given projected point.
   */
  float retrieveTotalIntensityAt(ILcdPoint aPoint);

  /**
   * Checks if the date is a valid date for this model.
   * The date is valid only if it lies between the valid timespan
   * defined by the model.
   *
   * @param aCalendar the date tested.
   * @return          <code>true</code> if the date lies in the valid timespan;
   *                  <code>false</code> otherwise.
   */
  public boolean isValidDate(Calendar aCalendar);

  /**
   * Gets the begin time of the validity range of this model.
   *
   * @return the begin date of this model's valid time span.
   */
  public Calendar getBeginValidDate();

  /**
   * Gets the end time of the validity range of this model.
   *
   * @return the end date of this model's valid time span.
   */
  public Calendar getEndValidDate();

  /**
   * Sets the date to use for this model.
   *
   * @param aDate The date to use for this model.
   */
  public void setDate(Calendar aDate);

  /**
   * Returns the date used for this model.
   *
   * @return The date used for this model.
   */
  public Calendar getDate();

  /**
   * Returns a clone of this object.
   *
   * @see ALcdMagneticNorthMap
   */
  public Object clone() throws CloneNotSupportedException;
}
