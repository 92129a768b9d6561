package com.luciad.internal.lucy.opengl.sld;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.opengl.ILcdGLView;

public final class GLScaleUtil {

  // Assumed size of a pixel, 0.28e-3 metres.
  private static final double PIXEL_SIZE_METRE = 0.28e-3;

  /**
   * Calculates the distance in metres from the linear factor of the scale.
   * <p/>
   * To get a calculation of scale, a certain reference pixel size must be assumed.
   *
   * @param aScale scale measure (i.e. world-distance / reference-distance)
   *
   * @return the distance from the eye point the screen-surface should be to have the indicated scale.
   */
  static double scaleToDistance(double aScale, ILcdGLView aView) {
    // Example: a 1000 px high view is 0.28 m of screen. At scale 10000 that covers 2800 m, and the
    // distance is 2800 / (2 tan(fov/2)). getFov() goes into Math.tan, so it is taken as radians.
    double ViewSizeInMetre = aView.getHeight() * PIXEL_SIZE_METRE;
    double ViewSizeInWorldInMetre = aScale * ViewSizeInMetre;
    double distanceFromEyeInMetre = ViewSizeInWorldInMetre / (2.0 * Math.tan(aView.getCamera().getFov() / 2.0));
    return distanceFromEyeInMetre;
  }

  /**
   * Returned squared, without a square root, so callers compare it against squared limits.
   */
  public static double squaredDistance(ILcdPoint point, ILcdPoint aEye) {
    double dX = point.getX() - aEye.getX();
    double dY = point.getY() - aEye.getY();
    double dZ = point.getZ() - aEye.getZ();
    return dX * dX + dY * dY + dZ * dZ;
  }
}
