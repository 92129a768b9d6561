package com.luciad.internal.samples.common;

import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.ILcdXYZWorldReference;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Converts between map scales (1:x, as a ratio of a distance on the screen to the same distance
 * in the world) and internal scales (screen pixels per world unit, world units being metres).
 */
public final class MapScaleConverter {

  private static final int DEFAULT_SCREEN_RESOLUTION = 96;

  private MapScaleConverter() {
  }

  /**
   * Converts an internal scale to a map scale.
   *
   * @param aInternalScale    the internal scale, in pixels per metre
   * @param aScreenResolution the screen resolution in dots per inch; zero or less for the
   *                          resolution of the screen
   * @param aWorldReference   the world reference of the view; null for a world in metres
   * @return the map scale, e.g. 1e-4 for 1:10000
   */
  public static double internalScale2MapScale(double aInternalScale, int aScreenResolution,
                                              ILcdXYZWorldReference aWorldReference) {
    return aInternalScale / dotsPerMetre(aScreenResolution);
  }

  /**
   * Converts a map scale to an internal scale.
   *
   * @param aMapScale         the map scale, e.g. 1e-4 for 1:10000
   * @param aScreenResolution the screen resolution in dots per inch; zero or less for the
   *                          resolution of the screen
   * @param aWorldReference   the world reference of the view; null for a world in metres
   * @return the internal scale, in pixels per metre
   */
  public static double mapScale2InternalScale(double aMapScale, int aScreenResolution,
                                              ILcdXYWorldReference aWorldReference) {
    return aMapScale * dotsPerMetre(aScreenResolution);
  }

  private static double dotsPerMetre(int aScreenResolution) {
    int resolution = aScreenResolution;
    if (resolution <= 0) {
      resolution = GraphicsEnvironment.isHeadless() ? DEFAULT_SCREEN_RESOLUTION : Toolkit.getDefaultToolkit().getScreenResolution();
    }
    // Dots per inch over 2.54 cm per inch, times 100 cm per metre.
    return resolution / 2.54 * 100.0;
  }
}
