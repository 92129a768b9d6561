package com.luciad.internal.lightspeed.view.geometry;

import com.luciad.c.a.d;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.aj;
import com.luciad.view.lightspeed.transform.b_2;
import com.luciad.view.lightspeed.ILspView;

public class ScreenDistances {

  public static double computeOffsetDistance(ILspView aView, ILcdPoint aPoint, double aPixelOffsetX) {
    try {
      // The offset is applied in screen pixels and measured back in world units, so the result
      // depends on the current view scale.
      b_2 renderParams = aView.cpQ();
      aj startPoint = new aj();
      // Go to the screen
      renderParams.o(aPoint, startPoint);
      // Translate X screen
      startPoint.translate2D(aPixelOffsetX, 0);
      // Go to world
      aj worldPoint = new aj();
      renderParams.q(startPoint, worldPoint);
      // The result is the distance in world space between the original point and the point shifted
      // aPixelOffsetX pixels horizontally on screen.
      return d.F(aPoint, worldPoint);
    } catch (Throwable t) {
      // any failure during the conversion yields a zero distance
    }
    // This is reached only when any step above throws; callers get 0 instead of an exception.
    return 0d;
  }

}
