package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdPointList;

/**
 * <p>
 * A list of editable points. This interface allows the points in the list to be
 * manipulated.
 * </p>
 * <p>
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 * </p>
 */
public interface ILcd2DEditablePointList extends ILcdPointList {

  /**
   * Translates all points in this point list over (deltaX, deltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   */
  public void translate2D(double aDeltaX, double aDeltaY);

  /**
   * Moves the point at the given aIndex to the point with the given coordinates (aX, aY). This methods does the same as the <code>move2D</code>  methods of ILcd2DEditableShape
   *
   * @param aIndex The index of the point in the list that should be moved.
   */
  public void move2DPoint(int aIndex, double aX, double aY);

  /**
   * Translates the point specified by aIndex over (aDeltaX, aDeltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aIndex the index of the point in the list that should be moved.
   * @param aDeltaX the x-translation
   * @param aDeltaY the y-translation
   */
  public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY);

  /**
   * Inserts a point at the specified position in this point list.
   * The point list's internal size is incremented with one and the
   * coordinate locations with aIndex till the last will be shifted
   * one position upwards.
   *
   * @param aIndex the position to insert the point in the point list.
   */
  public void insert2DPoint(int aIndex, double aX, double aY);

  /**
   * Removes the coordinate at the specified position in this point list.
   * The point list's internal size is decremented with 1 and the
   * coordinates with index values greater than aIndex will be shifted
   * one position downwards.
   *
   * @param aIndex the index of the coordinate to remove.
   */
  public void removePointAt(int aIndex);
}
