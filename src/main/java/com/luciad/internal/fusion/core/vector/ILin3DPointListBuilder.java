package com.luciad.internal.fusion.core.vector;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

/**
 * Interface for building point lists.
 * <p/>
 * This builder offers a streaming interface to create the geometry.
 *
 *
 */
public interface ILin3DPointListBuilder<T extends ILcdPointList> {

  /**
   * Returns the geodetic reference in which the points are specified.
   *
   * @return the geodetic reference in which the points are specified.
   */
  ILcdGeoReference getGeoReference();

  /**
   * Adds a new point, specified in the geodetic reference of this builder (see {@link ILin3DPointListBuilder#getGeoReference()}).
   *
   * @param x Geodetic x.
   * @param y Geodetic y.
   * @param z Geodetic z.
   * @return this builder.
   */
  ILin3DPointListBuilder<T> addPoint(double x, double y, double z);

  /**
   * Adds a new point, specified in the geodetic reference of this builder (see {@link ILin3DPointListBuilder#getGeoReference()}).
   *
   * @param aPoint the point to add.
   * @return this builder.
   */
  ILin3DPointListBuilder<T> addPoint(ILcdPoint aPoint);

  /**
   * Adds points, specified in the geodetic reference of this builder (see {@link ILin3DPointListBuilder#getGeoReference()}).
   *
   * @param aPointList Point to add.
   * @return this builder.
   */
  ILin3DPointListBuilder<T> addPoints(ILcdPointList aPointList);

  /**
   * Returns the amount of points added to this builder, via {@link #addPoint(ILcdPoint)} or {@link #addPoints(ILcdPointList)}
   *
   * @return the amount of points added to this builder.
   */
  int getPointCount();

  /**
   * Returns a point from the list of points added to this builder, via {@link #addPoint(ILcdPoint)} or {@link #addPoints(ILcdPointList)}
   *
   * @param aIndex the 0-based index of the point to return.
   * @return a point from the list of points added to this builder.
   */
  ILcdPoint getPoint(int aIndex);

  /**
   * Shifts the points added to the builder by a certain index.
   *
   * @param aIndexesToShift indicates by how much the indexes of the points needs to be shifted.
   */
  void rotateIndexes(int aIndexesToShift);

  /**
   * Creates the point list.
   *
   * @return The point list.
   */
  T build();
}
