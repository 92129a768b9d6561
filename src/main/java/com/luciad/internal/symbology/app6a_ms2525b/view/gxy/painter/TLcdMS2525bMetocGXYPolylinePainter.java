/*
 * Chooses the stroke colour and dash for polylines from the symbol id of the object being painted.
 * Each call looks that id up in a static table and falls back to the superclass value when the id
 * has no entry. Both tables are filled once when the class loads and are shared by all instances
 * and by subclasses that don't override these methods.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.util.HashMap;

/**
 * This class controls line symbology attributes (stroke color, stroke dash) depending on the symbol id
 * of the shape it is displaying.
 */
class TLcdMS2525bMetocGXYPolylinePainter extends TLcdSymbologyRoundedPolylineGXYPainter {

  //default substitute class (stroke color)
  private static HashMap colorsById = new HashMap();

  static {
    // Keys are complete symbol id strings, matched exactly, and values must be Color objects
    // because getColor casts each one.
    colorsById.put("3.X.3.1.1.4.1", Color.black);
    colorsById.put("3.X.3.1.1.4.6", Color.orange);
    colorsById.put("3.X.3.1.8.1", Color.black);
    colorsById.put("3.X.3.1.8.2", Color.black);
    colorsById.put("3.X.3.1.8.3", Color.red);
    colorsById.put("3.X.3.1.8.4", new Color(237,33,105));
    colorsById.put("3.X.3.1.8.5", new Color(23,153,77));
    colorsById.put("3.X.3.1.8.6", Color.red);
    colorsById.put("3.X.3.1.8.7", Color.black);
    colorsById.put("3.X.3.2.1.5.4", Color.black);
    colorsById.put("3.X.3.2.1.5.5", Color.black);
    colorsById.put("3.X.3.2.1.6.1", Color.black);
    colorsById.put("3.X.3.2.2.1.1", new Color(120,120,120));
    colorsById.put("3.X.3.2.2.1.2", new Color(192,192,192));
    colorsById.put("3.X.3.2.2.1.3", new Color(192,192,192));
    colorsById.put("3.X.3.2.2.2.1", new Color(192,192,192));
    colorsById.put("3.X.3.2.2.2.5.1", new Color(128,255,51));
    colorsById.put("3.X.3.2.2.3.1.5", Color.LIGHT_GRAY);
    colorsById.put("3.X.3.2.2.3.1.7", Color.LIGHT_GRAY);
    colorsById.put("3.X.3.2.2.3.3.6", Color.black);
    colorsById.put("3.X.3.2.2.3.3.7", Color.black);
    colorsById.put("3.X.3.2.2.3.4.1", new Color(120,120,120));
    colorsById.put("3.X.3.2.2.3.4.2", new Color(120,120,120));
    colorsById.put("3.X.3.2.2.3.4.3", new Color(120,120,120));
    colorsById.put("3.X.3.2.2.5.9", new Color(192,192,192));
    colorsById.put("3.X.3.2.5.1", new Color(237,33,105));
    colorsById.put("3.X.3.2.6.1", new Color(237,33,105));
    colorsById.put("3.X.3.2.6.3", Color.black);

  }

  //default substitute dash array (dash and space)
  private static HashMap dashArraysById = new HashMap();

  static {
    // Every id here also has a colour entry; ids that appear only in the colour table, such as
    // 3.X.3.1.1.4.1, keep the superclass dash. Values must be float arrays to survive the cast in
    // getStrokeDashArray.
    dashArraysById.put("3.X.3.1.8.3", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.1.8.4", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.1.8.6", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.1.8.7", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.2.1.5.5", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.2.2.3.3.7", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.2.2.3.4.2", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.2.2.5.9", new float[]{11f, 4f});
    dashArraysById.put("3.X.3.2.5.1", new float[]{11f, 4f});
  }

  /**
   * Returns the line colour registered for the symbol id, or the default one.
   *
   * @param aStyle the style class to apply
   */
  @Override
  protected Color getColor(ILinSymbologyStyle aStyle) {
    // For example, id 3.X.3.1.8.4 yields (237, 33, 105), and any unlisted id returns
    // super.getColor(aStyle).
    String hierarchy = TLinSymbologyPainterUtility.getID(getObject());
    Color stroke_color = (Color) colorsById.get(hierarchy);
    if (stroke_color == null) {
      return super.getColor(aStyle);
    }
    return stroke_color;
  }

  @Override
  protected float[] getStrokeDashArray() {
    // TLcdMS2525bMetocGXYPainter3X3268 calls this when it builds its cached stroke, so the dash
    // table also applies to it.
    String hierarchy = TLinSymbologyPainterUtility.getID(getObject());
    float[] dash_array = (float[]) dashArraysById.get(hierarchy);
    if (dash_array == null) {
      return super.getStrokeDashArray();
    }
    // The stored array itself is returned, so changing it alters the dash for every object with
    // that id.
    return dash_array;
  }
}
