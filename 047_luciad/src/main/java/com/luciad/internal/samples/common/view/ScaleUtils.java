package com.luciad.internal.samples.common.view;

import com.luciad.view.graphics.N;
import com.luciad.view.graphics.R;
import com.luciad.view.graphics.cs;

/**
 * Utility methods to deal with view renderers that support different horizontal and vertical scales.
 */
public class ScaleUtils {

  /**
   * Returns the view's horizontal scale.
   *
   * @param view The GXYView, of which you want the horizontal scale
   * @return double the horizontal scale
   */
  public static double getHorizontalScale(N view) {
    // Renderers that are not cs have a single scale, so both getters return view.getScale().
    R renderer = view.ghp();
    if (renderer instanceof cs) {
      return ((cs) renderer).Nd();
    }
    return view.getScale();
  }

  /**
   * Returns the view's vertical scale.
   *
   * @param view The GXYView, of which you want the vertical scale
   * @return double the vertical scale
   */
  public static double getVerticalScale(N view) {
    R renderer = view.ghp();
    if (renderer instanceof cs) {
      return ((cs) renderer).Ne();
    }
    return view.getScale();
  }

  /**
   * Sets the larger of the view's horizontal and vertical scales to the given scale,
   * keeping the ratio between both scales.
   * @param view The GXYView that needs to be scaled uniformly
   * @param scale The new scale used for the view
   */
  public static void setUniformScale(N view, double scale) {
    // Example: horizontal 4 and vertical 2 give factor 2, so scale 10 yields 10 and 5. Horizontal
    // 1 and vertical 2 give factor 0.5, yielding 5 and 10.
    double correctionFactor = getHorizontalScale(view) / getVerticalScale(view);
    double scaleX = scale;
    double scaleY = scale;
    // When both scales are equal, the else branch runs with factor 1 and both become scale.
    if (getHorizontalScale(view) > getVerticalScale(view)) {
      scaleY /= correctionFactor;
    } else {
      scaleX *= correctionFactor;
    }
    view.a(scaleX, scaleY, view.dfQ(), false);
  }
}
