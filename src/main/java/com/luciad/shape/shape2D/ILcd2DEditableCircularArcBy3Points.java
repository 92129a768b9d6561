package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircularArcBy3Points;

/**
 * This interface models a circular arc defined by three points.
 * Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 */
public interface ILcd2DEditableCircularArcBy3Points extends ILcdCircularArcBy3Points, ILcd2DEditableShape {

  /**
   * Moves this point to the point with coordinates (aX, aY). This methods does the same as the <code>move2D</code>  methods of ILcd2DEditableShape
   *
   * @param aX The x-position to this point should be moved
   * @param aY The y-position to this point should be moved
   *
   * @see com.luciad.shape.shape2D.ILcd2DEditableShape#move2D(double, double)
   */
  public void moveStartPoint2D(double aX, double aY);

  /**
   * Moves this point to the point with coordinates (aX, aY). This methods does the same as the <code>move2D</code>  methods of ILcd2DEditableShape
   *
   * @param aX The x-position to this point should be moved
   * @param aY The y-position to this point should be moved
   *
   * @see com.luciad.shape.shape2D.ILcd2DEditableShape#move2D(double, double)
   */
  public void moveEndPoint2D(double aX, double aY);

  /**
   * Moves this point to the point with coordinates (aX, aY). This methods does the same as the <code>move2D</code>  methods of ILcd2DEditableShape
   *
   * @param aX The x-position to this point should be moved
   * @param aY The y-position to this point should be moved
   *
   * @see com.luciad.shape.shape2D.ILcd2DEditableShape#move2D(double, double)
   */
  public void moveIntermediatePoint2D(double aX, double aY);


  /**
   * Translates this point over (deltaX, deltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   *
   * @see com.luciad.shape.shape2D.ILcd2DEditableShape#translate2D(double, double)
   */
  public void translateStartPoint2D(double aDeltaX, double aDeltaY);

  /**
   * Translates this point over (deltaX, deltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   *
   * @see com.luciad.shape.shape2D.ILcd2DEditableShape#translate2D(double, double)
   */
  public void translateEndPoint2D(double aDeltaX, double aDeltaY);

  /**
   * Translates this point over (deltaX, deltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   *
   * @see com.luciad.shape.shape2D.ILcd2DEditableShape#translate2D(double, double)
   */
  public void translateIntermediatePoint2D(double aDeltaX, double aDeltaY);
}
