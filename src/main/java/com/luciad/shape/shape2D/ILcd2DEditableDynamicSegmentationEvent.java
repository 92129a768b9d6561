package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdShapeList;

/**
 * <p>
 * 2D editable event that links route data with event data.
 */
public interface ILcd2DEditableDynamicSegmentationEvent extends ILcd2DDynamicSegmentationEvent {
  /**
   * Changes the polyline of this event.
   *
   * @param aPolyline the polyline that this event is attached to
   */
  public void setPolylineM(ILcdShapeList aPolyline);

  /**
   * Sets the start location of this event object, based on the polyline of this object with which this event is associated.
   *
   * @param aLocation the new location
   */
  public void setLocation(double aLocation);

  /**
   * Changes the length of the event as it is represented by the start and end location.
   *
   * @param aLength the length to set.
   */
  public void setLength(double aLength);

  /**
   * Changes both the start and the end location adding the given delta, while keeping the length the same.
   *
   * @param aDelta the delta to use for changing the start and end location
   */
  public void setDeltaKeepEnd(double aDelta);

  /**
   * Changes the start and end location by the given delta.
   *
   * @param aDelta the new delta
   */
  public void setDelta(double aDelta);

  /**
   * Edits this route event according to the given parameter values.
   *
   * @param aPolyline the new polyline that this event is affiliated to.
   * @param aStartLocation the new start location, based on the polyline of this event
   * @param aEndLocation the new end location, based on the polyline of the event
   * @param aDelta the new delta for the event
   */
  public void edit(ILcdShapeList aPolyline, double aStartLocation, double aEndLocation, double aDelta);
}
