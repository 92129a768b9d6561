package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;

/**
 * An ILcd2DDynamicSegmentationEvent represents a read only line segment referencing event.
 * Editing a dynamic segmentation event is done with an instance of
 * {@link com.luciad.shape.shape2D.ILcd2DEditableDynamicSegmentationEvent}.
 * A segmentation event is defined on a linear referenced line (i.e. a polyline with M-measure values)
 * by a location, a length and a begin delta along that line.
 */
public interface ILcd2DDynamicSegmentationEvent extends ILcdShape {

  /**
   * Returns the polyline list with linear reference for which this event is created.
   *
   * @return all polylines for linear referenced shapes.
   */
  ILcdShapeList getPolylineM();

  /**
   * Returns the point count in the point representation of the event.
   *
   * @return a count for the points in the point representation of the event.
   */
  int getHotPointCount();

  /**
   * Returns the length of the event on a line with M linear reference.
   *
   * @return the length of the event on a line with M linear reference.
   */
  double getLength();

  /**
   * Returns the "location" of the event on a line with M linear reference.
   * The location + delta specifies the start location and location + delta + length
   * specifies the end location.
   *
   * @return the location of the event on a line with M linear reference
   */
  double getLocation();

  /**
   * Returns whether the event has a position.
   *
   * @return true if the event has a position, false otherwise.
   */
  boolean hasPosition();

  /**
   * Returns the position of the event.
   *
   * @return the position of the event if hasPosition() is true and null otherwise.
   */
  ILcdPoint getPosition();

  /**
   * Returns the point at the given index number from the begin location of the event in the point representation.
   *
   * @param aIndex the index relative to the begin location of the event.
   * @return the point at the given index number from the begin location of the event,
   *         null if the index is larger than the available data.
   */
  ILcdPoint getPointFromBegin( int aIndex );

  /**
   * Returns the begin point of the event.
   *
   * @return the begin point.
   */
  ILcdPoint getBeginPoint();

  /**
   * Returns the point at the given index number from the end location of the event in the point
   * representation.
   *
   * @param aIndex the index relative to the end location of the event
   * @return the point at the given index number from the end location of the event,
   *         null if the index is larger than the available data.
   */
  ILcdPoint getPointFromEnd( int aIndex );

  /**
   * Returns the end point of the event.
   *
   * @return the end point.
   */
  ILcdPoint getEndPoint();

  /**
   * Returns the segment of the event.
   *
   * @return ILcdShapeList of polylines representing the event
   */
  ILcdShapeList getSegment();

  /**
   * Returns the number of shapes in the segment of the event.
   *
   * @return number of shapes
   */
  int getShapeCount();

  /**
   * Returns the shape at the given index.
   *
   * @param aIndex Index of the shape to return.
   * @see #getShapeCount()
   */
  ILcdShape getShape( int aIndex );

  /**
   * Returns the begin delta of the event on a line with M linear reference.
   *
   * @return the begin delta of the event on a line with M linear reference.
   */
  double getDelta();

  /**
   * Returns a clone of this event, as an editable implementation.
   *
   * @return an editable instance.
   */
  ILcd2DEditableDynamicSegmentationEvent cloneAsEditable();

}
