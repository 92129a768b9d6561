package com.luciad.shape.shape2D;

import com.luciad.shape.ILcdCircleBy3Points;

/**
 * This interface models a circle defined by three points. Editable shapes are optimized for unique use and not to be shared unsynchronized
 * in multiple views. When a shape is being used in a view, the developer has to
 * ensure that all shape manipulations are synchronized with
 * {@link com.luciad.view.ILcdLayered#invalidateModel} or with the
 * <b>lock</b> of the {@link com.luciad.view.ILcdControllerSupport} in order to avoid concurrent
 * modifications on the shape.
 */
public interface ILcd2DEditableCircleBy3Points extends ILcdCircleBy3Points {

  /**
   * Moves this point to the point with coordinates (aX, aY). This methods does the same as the <code>move2D</code>  methods of ILcd2DEditableShape
   *
   * @param aX The x-position to this point should be moved
   * @param aY The y-position to this point should be moved
   */
  public void moveStartPoint2D(double aX, double aY);

  /**
   * Moves this point to the point with coordinates (aX, aY). This methods does the same as the <code>move2D</code>  methods of ILcd2DEditableShape
   *
   * @param aX The x-position to this point should be moved
   * @param aY The y-position to this point should be moved
   */
  public void moveFirstIntermediatePoint2D(double aX, double aY);

  /**
   * Moves this point to the point with coordinates (aX, aY). This methods does the same as the <code>move2D</code>  methods of ILcd2DEditableShape
   *
   * @param aX The x-position to this point should be moved
   * @param aY The y-position to this point should be moved
   */
  public void moveSecondIntermediatePoint2D(double aX, double aY);


  /**
   * Translates this point over (deltaX, deltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   */
  public void translateStartPoint2D(double aDeltaX, double aDeltaY);

  /**
   * Translates this point over (deltaX, deltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   */
  public void translateFirstIntermediatePoint2D(double aDeltaX, double aDeltaY);

  /**
   * Translates this point over (deltaX, deltaY). This methods does the same as the <code>translate2D</code>  methods of ILcd2DEditableShape
   *
   * @param aDeltaX The delta X that specifies the x-translation
   * @param aDeltaY The delta Y that specifies the y-translation
   */
  public void translateSecondIntermediatePoint2D(double aDeltaX, double aDeltaY);
}
