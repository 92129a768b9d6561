package com.luciad.internal.lightspeed.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.StereoMode;

import org.hiranabe.vecmath.Matrix4d;

/**
 * View transform state that can be recomputed with update, applied to a paint context, and reset.
 */
public interface ViewTransformState extends ViewBoundsProvider {

  /**
   * Applies this state to the given paint context.
   *
   * @param context the paint context
   * @param mode    the stereo mode
   */
  void applyTo(ILcdGLDrawable context, StereoMode mode);

  /**
   * Resets the state.
   */
  void reset();

  /**
   * Returns the model transformation of this state.
   *
   * @return the model transformation
   */
  Matrix4d getTransform();

  /**
   * Returns the extent of the bounds of the view.
   *
   * @return the extent of the bounds of the view.
   */
  ILcdPoint getExtent();

  /**
   * Updates the state with the given wrap constant and scale
   *
   * @param mode         the stereo mode that is active
   * @param scale        the vertical scale
   * @param wrapConstant the new wrap constant
   * @param transform    the model transform
   */
  void update(StereoMode mode, double scale, double wrapConstant, Matrix4d transform);

}
