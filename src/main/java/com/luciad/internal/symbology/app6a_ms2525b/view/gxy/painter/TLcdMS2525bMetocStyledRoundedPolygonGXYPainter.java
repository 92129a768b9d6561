/*
 * Chooses the fill paint, outline colour and dash for rounded polygons from the symbol id of the
 * object being painted, using three static tables filled once when the class loads.
 * createFillPaint looks up a fill Color. getColor tries the stroke table first, then falls back to
 * the fill colour, so a filled area without its own outline entry gets a matching border, and
 * finally to the superclass. getStrokeDashArray tries the dash table and then the superclass.
 * Subclasses that return a TexturePaint from createFillPaint skip the fill-colour step, because
 * getColor accepts only a Color.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;

import java.awt.Color;
import java.awt.Paint;
import java.util.HashMap;

/**
 * This class controls attributes (stroke color, stroke dash, fill paint) depending on the symbol id
 * of the shape it is displaying so that the user doesn't need to do it for each shape.
 */

class TLcdMS2525bMetocStyledRoundedPolygonGXYPainter extends TLcdSymbologyRoundedPolygonGXYPainter {

  //default substitute paint (fill texture)
  private static final HashMap fillPaintsById = new HashMap();
  static {
    // Values must be Color instances because createFillPaint casts each one, so any other Paint
    // stored here would throw ClassCastException; ids missing from this table get a null fill
    // paint.
    fillPaintsById.put("3.X.3.2.3.1.1", new Color(26,153,77));
    fillPaintsById.put("3.X.3.2.3.1.2", new Color(26,204,77));
    fillPaintsById.put("3.X.3.2.3.1.3", new Color(128,255,51));
    fillPaintsById.put("3.X.3.2.3.1.4", new Color(204,255,26));
    fillPaintsById.put("3.X.3.2.3.1.5", new Color(255,255,0));
    fillPaintsById.put("3.X.3.2.3.1.6", new Color(255,204,0));
    fillPaintsById.put("3.X.3.2.3.1.7", new Color(255,128,0));
    fillPaintsById.put("3.X.3.2.3.1.8", new Color(255,77,0));
    fillPaintsById.put("3.X.3.2.3.1.9", Color.red);
    fillPaintsById.put("3.X.3.2.4.1.1.1", new Color(237,33,105));
    fillPaintsById.put("3.X.3.2.4.1.1.2", new Color(100,130,255));
    fillPaintsById.put("3.X.3.2.4.1.1.3", new Color(255,180,0));
    fillPaintsById.put("3.X.3.2.4.1.1.4", new Color(255,215,0));
    fillPaintsById.put("3.X.3.2.4.1.1.5", new Color(255,235,0));
    fillPaintsById.put("3.X.3.2.4.1.1.6", new Color(255,255,140));
    fillPaintsById.put("3.X.3.2.4.1.1.7", new Color(255,255,220));
    fillPaintsById.put("3.X.3.2.4.1.1.8", new Color(0,215,255));
    fillPaintsById.put("3.X.3.2.4.1.1.9", new Color(25,255,230));
    fillPaintsById.put("3.X.3.2.4.1.1.10", Color.green);
    fillPaintsById.put("3.X.3.2.4.1.1.11", new Color(200,255,105));
    fillPaintsById.put("3.X.3.2.4.1.1.12", Color.red);
    fillPaintsById.put("3.X.3.2.4.1.1.13", new Color(255,150,150));
    fillPaintsById.put("3.X.3.2.4.1.1.14", new Color(255,190,190));
    fillPaintsById.put("3.X.3.2.4.1.1.15", new Color(255,220,220));
    fillPaintsById.put("3.X.3.2.4.1.1.16", new Color(220,220,220));
    fillPaintsById.put("3.X.3.2.4.1.1.17", new Color(230,230,230));
    fillPaintsById.put("3.X.3.2.4.1.2.1", Color.green);
    fillPaintsById.put("3.X.3.2.4.1.2.2", new Color(255,255,0));
    fillPaintsById.put("3.X.3.2.4.1.2.3", Color.red);
    fillPaintsById.put("3.X.3.2.4.1.3.1", Color.green);
    fillPaintsById.put("3.X.3.2.4.1.3.2", new Color(255,255,0));
    fillPaintsById.put("3.X.3.2.4.1.3.3", Color.red);
    fillPaintsById.put("3.X.3.2.4.1.4.1", Color.blue);
    fillPaintsById.put("3.X.3.2.4.1.4.2", Color.green);
    fillPaintsById.put("3.X.3.2.4.1.4.3", new Color(255,255,0));
    fillPaintsById.put("3.X.3.2.4.1.4.4", new Color(255,127,0));
    fillPaintsById.put("3.X.3.2.4.1.4.5", Color.red);
    fillPaintsById.put("3.X.3.2.4.1.5.1", Color.green);
    fillPaintsById.put("3.X.3.2.4.1.5.2", new Color(255,255,0));
    fillPaintsById.put("3.X.3.2.4.1.5.3", Color.red);
    fillPaintsById.put("3.X.3.2.4.1.6.1", new Color(48,255,0));
    fillPaintsById.put("3.X.3.2.4.1.6.2", new Color(127,255,0));
    fillPaintsById.put("3.X.3.2.4.1.6.3", new Color(175,255,0));
    fillPaintsById.put("3.X.3.2.4.1.6.4", new Color(207,255,0));
    fillPaintsById.put("3.X.3.2.4.1.6.5", new Color(255,255,0));
    fillPaintsById.put("3.X.3.2.4.1.6.6", new Color(255,207,0));
    fillPaintsById.put("3.X.3.2.4.1.6.7", new Color(255,127,0));
    fillPaintsById.put("3.X.3.2.4.1.6.8", new Color(255,80,0));
    fillPaintsById.put("3.X.3.2.4.1.6.9", new Color(255,48,0));
    // Some ids, such as 3.X.3.2.2.3.3.1, also have stroke and dash entries, which gives a (224,
    // 108, 16) fill with a black border dashed 10 on, 10 off.
    fillPaintsById.put("3.X.3.2.2.2.2", new Color(224,108,16));
    fillPaintsById.put("3.X.3.2.2.2.5.2", new Color(30,200,0));
    fillPaintsById.put("3.X.3.2.2.3.3.1", new Color(224,108,16));
    fillPaintsById.put("3.X.3.2.2.3.3.5", new Color(224,108,16));
    fillPaintsById.put("3.X.3.2.2.4.4.2", new Color(0,75,143));
    fillPaintsById.put("3.X.3.2.2.5.3", new Color(128,224,255));
    fillPaintsById.put("3.X.3.2.2.5.12", new Color(128,224,255));
    fillPaintsById.put("3.X.3.2.6.2", new Color(0,75,143));
    fillPaintsById.put("3.X.3.2.2.2.4", Color.white);
  }

  //default substitute class (stroke color)
  private static final HashMap strokeColorsById = new HashMap();
  static {
    // Ids listed here take precedence over the fill-colour fallback in getColor; the 3.X.3.1.7 ids
    // have no fill entry, so this table alone gives them an outline colour other than the default.
    strokeColorsById.put("3.X.3.1.7.1", Color.red);
    strokeColorsById.put("3.X.3.1.7.5", new Color(26,153,77));
    strokeColorsById.put("3.X.3.1.7.5.1", new Color(26,153,77));
    strokeColorsById.put("3.X.3.1.7.6", Color.red);
    strokeColorsById.put("3.X.3.1.7.7", Color.red);
    strokeColorsById.put("3.X.3.1.7.8", new Color(255,255,0));
    strokeColorsById.put("3.X.3.1.7.9", new Color(224,108,16));
    strokeColorsById.put("3.X.3.1.7.10", new Color(0,0,0));
    strokeColorsById.put("3.X.3.2.2.3.3.1", Color.black);
    strokeColorsById.put("3.X.3.2.2.4.4.2", Color.black);
    strokeColorsById.put("3.X.3.2.2.5.3", Color.black);
    strokeColorsById.put("3.X.3.2.2.5.12", Color.black);
    strokeColorsById.put("3.X.3.2.3.2.1", new Color(192,192,192));
    strokeColorsById.put("3.X.3.2.3.2.2", new Color(120,120,120));
    strokeColorsById.put("3.X.3.2.3.2.3", new Color(192,192,192));
    strokeColorsById.put("3.X.3.2.3.2.4", new Color(120,120,120));
    strokeColorsById.put("3.X.3.2.5.2", new Color(237,33,105));
    strokeColorsById.put("3.X.3.2.5.6", new Color(224,108,16));
    strokeColorsById.put("3.X.3.2.6.2", Color.black);
    strokeColorsById.put("3.X.3.2.2.1.4", new Color(0,75,143));
  }

  //default substitute dash array (dash and space)
  private static final HashMap dashArraysById = new HashMap();
  static {
    // Four-value arrays repeat dash, gap, dash, gap, so {20, 5, 6, 5} draws a long dash and then a
    // short one, each followed by a gap of 5; two-value arrays give evenly spaced dashes.
    dashArraysById.put("3.X.3.1.7.5.1", new float[]{20f, 5f, 6f, 5f});
    dashArraysById.put("3.X.3.1.7.7", new float[]{20f, 5f, 6f, 5f});
    dashArraysById.put("3.X.3.2.2.3.3.1", new float[]{10f, 10f});
    dashArraysById.put("3.X.3.2.2.4.4.2", new float[]{10f, 10f});
    dashArraysById.put("3.X.3.2.2.5.3", new float[]{10f, 10f});
    dashArraysById.put("3.X.3.2.2.3.12", new float[]{10f, 10f});
    dashArraysById.put("3.X.3.2.2.5.12", new float[]{10f, 10f});
    dashArraysById.put("3.X.3.2.5.2", new float[]{10f, 10f});
    dashArraysById.put("3.X.3.2.6.2", new float[]{10f, 10f});
  }

  /**
   * Sets both dessous and dessus to 2; every constructor passes its arguments straight to the
   * superclass.
   */
  public TLcdMS2525bMetocStyledRoundedPolygonGXYPainter() {
    this(2, 2);
  }

  public TLcdMS2525bMetocStyledRoundedPolygonGXYPainter(int dessous, int dessus) {
    super(dessous, dessus);
  }

  public TLcdMS2525bMetocStyledRoundedPolygonGXYPainter(int nb,
                                                        int dessous,
                                                        int dessus) {
    super(nb, dessous, dessus);
  }

  public TLcdMS2525bMetocStyledRoundedPolygonGXYPainter(int nb,
                                                        boolean isPolyline,
                                                        int dessous,
                                                        int dessus) {
    super(nb, isPolyline, dessous, dessus);
  }

  @Override
  protected Paint createFillPaint(int aAnchorX, int aAnchorY) {
    // The anchor arguments are ignored because a flat Color needs no tile alignment; an unlisted
    // id, such as 3.X.3.1.7.1, gives null.
    String hierarchy = TLinSymbologyPainterUtility.getID(getObject());
    return (Color) fillPaintsById.get(hierarchy);
  }

  /**
   * Returns the line colour registered for the symbol id, else the fill colour, else the default one.
   *
   * @param aStyle the style class to apply
   */
  @Override
  protected Color getColor(ILinSymbologyStyle aStyle) {
    String hierarchy = TLinSymbologyPainterUtility.getID(getObject());
    // The lookup works as a chain: 3.X.3.1.7.1 hits the stroke table and returns red;
    // 3.X.3.2.3.1.1 misses it, so its fill colour (26, 153, 77) becomes the outline; an id found
    // in neither table uses super.getColor(aStyle).
    Color stroke_color = (Color) strokeColorsById.get(hierarchy);
    if (stroke_color == null) {
      // The anchor is passed as (0, 0) because only the paint's type and colour matter here; an
      // overriding createFillPaint is the one called, so a texture fill makes this step fall
      // through to the superclass.
      Paint fill = createFillPaint(0, 0);
      if (fill != null && fill instanceof Color) {
        return (Color) fill;
      }
      return super.getColor(aStyle);
    }
    return stroke_color;
  }

  @Override
  protected float[] getStrokeDashArray() {
    // The dash lookup is independent of the colour chain, and a fill entry never supplies a dash,
    // so 3.X.3.2.3.1.1 uses the superclass dash.
    String hierarchy = TLinSymbologyPainterUtility.getID(getObject());
    float[] dash_array = (float[]) dashArraysById.get(hierarchy);
    if (dash_array == null) {
      return super.getStrokeDashArray();
    }
    // The shared array from the table is returned, so a caller that edits it changes the dash for
    // all objects with that id.
    return dash_array;
  }

}
