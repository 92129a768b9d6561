/*
 * Builds the fixed color maps for the hypsometric shaders. Each one pairs a value interval with
 * ascending levels and one color per level. ColorModelReader picks one by shader type and turns it
 * into an index color model.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry.shading;

import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdColorMap;

import java.awt.Color;

public final class DefaultColorRamps {

  private DefaultColorRamps() {
    //NOP
  }

  /**
   * Runs from half-transparent black at -1 to fully transparent at 1.
   */
  public static TLcdColorMap hillShadingPalette() {
    TLcdInterval vr = new TLcdInterval(-1.0, 1.0);
    double[] levels = new double[]{-1.0, 1.0};
    Color[] colors = new Color[]{new Color(0f, 0f, 0f, .5f), new Color(0f, 0f, 0f, 0f)};
    return new TLcdColorMap(vr, levels, colors);
  }

  public static TLcdColorMap azimuthPalette() {
    TLcdInterval vr = new TLcdInterval(0.0, 360.0);
    // The first and last levels share one color, so 0 and 360 degrees look the same.
    double[] levels = new double[]{0., 120., 240., 360.};
    Color[] colors = new Color[]{new Color(0, 255, 255, 192), new Color(255, 0, 255, 192), new Color(255, 255, 0, 192), new Color(0, 255, 255, 192)};
    return new TLcdColorMap(vr, levels, colors);
  }

  public static TLcdColorMap orientationPalette() {
    TLcdInterval vr = new TLcdInterval(-1.0, 1.0);
    double[] levels = new double[]{-1.0, 1.0};
    Color[] colors = new Color[]{new Color(255, 0, 0, 192), new Color(0, 0, 255, 192)};
    return new TLcdColorMap(vr, levels, colors);
  }

  public static TLcdColorMap slopePalette() {
    TLcdInterval vr = new TLcdInterval(0.0f, 90.0);
    double[] levels = new double[]{0.0f, 5.0f, 10.0f, 20.0f, 40.0f};
    Color[] colors = new Color[]{new Color(0, 255, 0, 191), new Color(255, 255, 0, 191), new Color(255, 200, 0, 191), new Color(255, 0, 0, 191), new Color(0, 0, 0, 191)};
    return new TLcdColorMap(vr, levels, colors);
  }

  public static TLcdColorMap creasePalette() {
    // This range includes negative values, so createColorModel uses the shifted mapper with 181
    // colors.
    TLcdInterval vr = new TLcdInterval(-90.0, 90.0);
    double[] levels = new double[]{-90.0, -45.0, 0.0, 45.0, 90.0};
    Color[] colors = new Color[]{new Color(255, 0, 0, 255), new Color(255, 0, 0, 191), new Color(255, 255, 255, 0), new Color(0, 0, 255, 191), new Color(0, 0, 255)};
    return new TLcdColorMap(vr, levels, colors);
  }
}
