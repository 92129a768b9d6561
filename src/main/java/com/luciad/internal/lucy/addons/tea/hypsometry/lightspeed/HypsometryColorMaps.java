/*
 * Static factories that each return a new TLcdColorMap, built from a level interval, level values
 * and one color per level. HypsometryStyleUtil picks one of them per shader type. Because each
 * call creates a fresh map, a caller can change it without affecting other layers.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry.lightspeed;

import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdInterval;

import java.awt.Color;

/**
 * Color maps used by the hypsometric shaders.
 */
public final class HypsometryColorMaps {
  private HypsometryColorMaps() {
  }

  /**
   * Fades from half-transparent black at -1 to fully transparent at 1, so only one end of the
   * range darkens the map.
   */
  public static TLcdColorMap hillShadingColorMap() {
    return new TLcdColorMap(
        new TLcdInterval(-1.0, 1.0),
        new double[]{-1, 1},
        new Color[]{
            new Color(0f, 0f, 0f, 0.5f),
            new Color(0f, 0f, 0f, 0f)});
  }

  /**
   * The colors at 0 and 360 are the same, so the colors wrap around the full circle with no seam
   * at north.
   */
  public static TLcdColorMap azimuthColorMap() {
    return new TLcdColorMap(
        new TLcdInterval(0, 360),
        new double[]{0, 120, 240, 360},
        new Color[]{
            new Color(0, 255, 255, 192),
            new Color(255, 0, 255, 192),
            new Color(255, 255, 0, 192),
            new Color(0, 255, 255, 192)});
  }

  /**
   * Two-color ramp from translucent red at -1 to translucent blue at 1.
   */
  public static TLcdColorMap orientationColorMap() {
    return new TLcdColorMap(
        new TLcdInterval(-1, 1),
        new double[]{-1f, 1f},
        new Color[]{
            new Color(255, 0, 0, 192),
            new Color(0, 0, 255, 192)});
  }

  /**
   * The range 0 to 90 takes the slope angles of 0 to 180 degrees (the painter spreads the shader's
   * value range over it), so the levels 5, 10, 20 and 40 are 10, 20, 40 and 80 degrees.
   */
  public static TLcdColorMap slopeColorMap() {
    return new TLcdColorMap(
        new TLcdInterval(0, 90),
        new double[]{0, 5, 10, 20, 40},
        new Color[]{
            new Color(0, 255, 0, 191),
            new Color(255, 255, 0, 191),
            new Color(255, 200, 0, 191),
            new Color(255, 0, 0, 191),
            new Color(0, 0, 0, 191)});
  }

  /**
   * Negative levels shade red and positive levels shade blue, with transparent white at 0. The
   * last color uses the three-argument constructor, so it is fully opaque.
   */
  public static TLcdColorMap creaseColorMap() {
    return new TLcdColorMap(
        new TLcdInterval(-90, 90),
        new double[]{-90, -45, 0, 45, 90},
        new Color[]{
            new Color(255, 0, 0, 255),
            new Color(255, 0, 0, 191),
            new Color(255, 255, 255, 0),
            new Color(0, 0, 255, 191),
            new Color(0, 0, 255)});
  }
}
