package com.luciad.internal.lightspeed.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.StereoMode;

/**
 * Supplies the view size for a stereo mode; callers should check isReady before relying on the
 * returned bounds.
 */
public interface ViewBoundsProvider {

  /**
   * Returns the view bounds of the current view.
   * @param mode the stereo mode for which to return the view bounds
   *
   * @return the view bounds
   */
  ILcdPoint getViewBounds(StereoMode mode);

  /**
   * Returns whether the provider is ready.
   *
   * @return true if the provider is ready
   */
  boolean isReady();
}
