package com.luciad.internal.fusion.core.vector;

import com.luciad.shape.ILcdPointList2;

import java.util.Set;

/**
 * Interface for a part of a feature's geometry, with access to the id of points.
 *
 */
public interface ILinFeaturePart extends ILinIdPointList, ILcdPointList2 {

  /**
   * Returns the {@link TLinFeatureElementId}s associated with the given point
   *
   * @param aIndex index of the point.
   * @return the {@link TLinFeatureElementId}s associated with the given point
   */
  public Set<TLinFeatureElementId> getFeatureElementIds(int aIndex);

  /**
   * Moves the point at the given index to a particular location.
   *
   * @param aIndex index of the point
   * @param aX     new x coordinate in the geo reference of this part
   * @param aY     new y coordinate in the geo reference of this part
   * @param aZ     new z coordinate in the geo reference of this part
   */
  void movePoint(int aIndex, double aX, double aY, double aZ);

  /**
   * Removes a point from this part.
   *
   * @param aIndex index of the point to remove.
   */
  void removePoint(int aIndex);

  /**
   * Inserts a new point at the specified location in this part.
   *
   * @param aIndex index of point to insert.
   * @param aX     x coordinate in the geo reference of this part.
   * @param aY     y coordinate in the geo reference of this part.
   * @param aZ     z coordinate in the geo reference of this part.
   */
  void insertPoint(int aIndex, double aX, double aY, double aZ);

  /**
   * Returns the index of the point indicated by {@code aIndex}+{@code aOffset} on this line. Returns -1 if the point
   * is not found on this line.
   *
   * @param aIndex  index of the point on this line.
   * @param aOffset offset to the other point.
   */
  int getPointIndex(int aIndex, int aOffset);
}
