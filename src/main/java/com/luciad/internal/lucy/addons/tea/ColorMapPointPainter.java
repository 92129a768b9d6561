/*
 * Paints contour polygons and polylines with fill and line colors picked from a color map by each
 * contour's maximum altitude. setColorMap must run first: it turns the map into a sorted level
 * array padded with infinities and a matching array of color styles. setObject then finds the band
 * that holds the altitude and applies that band's style.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.lucy.addons.tea.contour.ContourUtils;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.util.TLcdColorMap;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;

/**
 * A point painter which colors contours based upon a color map, whereby each contour is colored according
 * to its altitude as given by {@link ContourUtils}
 */
public class ColorMapPointPainter extends TLcdGXYPointListPainter {
  /**
   * Boundaries of the altitude bands; band i runs from levels[i] up to, but not including,
   * levels[i + 1].
   */
  private double[] levels;
  private TLcdGXYPainterColorStyle[] colorStyles;

  public ColorMapPointPainter() {
    super(1);
    setLineStyle(new TLcdGXYPainterColorStyle(Color.black, Color.blue));
  }

  public void setColorMap(TLcdColorMap aColorMap) {
    if (aColorMap != null) {
      // Two extra slots hold negative and positive infinity so every non-NaN altitude falls in
      // some band; levels {0, 100} become {-inf, 0, 100, +inf}.
      double[] levels = new double[aColorMap.getLevelCount() + 2];
      levels[0] = Double.NEGATIVE_INFINITY;
      levels[levels.length - 1] = Double.POSITIVE_INFINITY;
      for (int i = 0; i < aColorMap.getLevelCount(); i++) {
        levels[i + 1] = aColorMap.getLevel(i);
      }

      setLevels(levels);

      Color[] colors = new Color[aColorMap.getColorCount() + 2];
      colors[0] = aColorMap.retrieveColor(Double.NEGATIVE_INFINITY);
      colors[colors.length - 1] = aColorMap.retrieveColor(Double.POSITIVE_INFINITY);
      for (int i = 0; i < aColorMap.getColorCount(); i++) {
        colors[i + 1] = aColorMap.getColor(i);

        // Master opacity scales each color's alpha with integer division, e.g. alpha 200 at
        // opacity 128 gives 25600 / 255 = 100.
        if (aColorMap.getMasterOpacity() != 255) {
          colors[i + 1] = new Color(
              colors[i + 1].getRed(),
              colors[i + 1].getGreen(),
              colors[i + 1].getBlue(),
              colors[i + 1].getAlpha() * aColorMap.getMasterOpacity() / 255
          );
        }
      }

      setColors(colors);
    }
  }

  public boolean canSetObject(Object aObject) {
    if ((aObject instanceof ILcdComplexPolygon || aObject instanceof ILcdPolyline)
        == false) {
      return false;
    }
    return ContourUtils.isContour(aObject);
  }

  @Override
  public void setObject(Object aObject) {
    if (canSetObject(aObject)) {
      ILcdDataObject dataObject = (ILcdDataObject) aObject;

      // Polylines use mode 4, and every other accepted shape uses mode 1.
      setMode(aObject instanceof ILcdPolyline ? 4 : 1);

      double altitude = ContourUtils.getMaxAltitude(dataObject);

      TLcdGXYPainterColorStyle style = null;
      super.setObject(aObject);
      // With levels {-inf, 0, 100, +inf}, altitude 50 stops at i = 1 and takes colorStyles[1],
      // which holds the map's first color.
      for (int i = 0; i < levels.length; i++) {
        if (altitude >= levels[i]) {
          if (i + 1 >= levels.length || altitude < levels[i + 1]) {
            style = colorStyles[i];
            break;
          }
        }
      }
      // Only reached when no band matched, such as a NaN altitude, which fails every comparison
      // here as well and so gets white.
      if (style == null) {
        if (altitude >= levels[levels.length - 1]) {
          style = colorStyles[colorStyles.length - 1];
        } else if (altitude < levels[0]) {
          style = colorStyles[0];
        } else {
          style = new TLcdGXYPainterColorStyle(Color.white, Color.white);
        }
      }

      setFillStyle(style);
      setLineStyle(style);
    }
  }

  private void setLevels(double[] aLevels) {
    this.levels = aLevels;
  }

  private void setColors(Color[] aColors) {
    this.colorStyles = new TLcdGXYPainterColorStyle[aColors.length];
    for (int i = 0; i < colorStyles.length; i++) {
      colorStyles[i] = new TLcdGXYPainterColorStyle(aColors[i], Color.blue);
    }
  }
}
