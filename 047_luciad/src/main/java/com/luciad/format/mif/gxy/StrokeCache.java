package com.luciad.format.mif.gxy;

import com.luciad.view.LinePen;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.WeakHashMap;

/**
 * Helper class that keeps a cache of strokes that can be
 * applied to graphics objects prior to painting.
 *
 */
class StrokeCache {

  private StrokeCache() {
  }

  private static final int CAP_STYLE = BasicStroke.CAP_BUTT;
  private static final int JOIN_STYLE = BasicStroke.JOIN_MITER;
  private static final float MITER_LIMIT = 10f;

  /**
   * Dash patterns, indexed by line pattern minus one. Patterns 1 and 2 have no dashes.
   */
  private static final float[][] DASH_PATTERNS = {
          null, //0x0
          null, //0x1
          { 1,  2}, //0x2
          { 2,  2}, //0x3
          { 4,  2}, //0x4
          { 8,  2}, //0x5
          {16,  4}, //0x6
          {32,  8}, //0x7
          { 5,  5}, //0x8
          { 1,  7}, //0x9
          { 4,  8}, //0xA
          { 8,  8}, //0xB
          {16, 16}, //0xC
          {11,  5,  1,  5}, //0xD
          {18,  3,  1,  3}, //0xE
          {18,  3,  4,  3}, //0xF
          {16, 12,  6, 12}, //0x10
          {16,  6,  4,  6,  4,  6}, //0x11
          {16,  6,  4,  6,  4,  6}, //0x12
          {11,  5,  1,  5,  1,  5}, //0x13
          {20,  4,  1,  4,  1,  4}, //0x14
          {20,  4,  1,  4,  1,  4,  1,  4}, //0x15
          {6,  2,  1,  2}, //0x16
          {6,  2,  1,  2,  1,  2}, //0x17
          {10,  2,  1,  2,  4,  2,  1,  2} //0x18
  };

  private static WeakHashMap strokeCache = new WeakHashMap();

  /**
   * Applies the stroke defined by the given line pen to the Graphics2D object.
   */
  public static void applyStroke(Graphics aGraphics, LinePen aStyle) {
    if (!(aGraphics instanceof Graphics2D)) {
      return;
    }
    Stroke stroke;
    // Strokes are looked up by the pen's equals and hashCode. An entry goes once its pen is no
    // longer strongly referenced.
    stroke = (Stroke) strokeCache.get(aStyle);
    if (stroke == null) {
      stroke = createStroke(aStyle);
      strokeCache.put(aStyle, stroke);
    }
    ((Graphics2D)aGraphics).setStroke(stroke);
  }

  private static Stroke createStroke(LinePen aStyle) {
    int style = aStyle.getStyle();
    int width = aStyle.getWidth();
    // Line pattern 1, 2, or anything above 25 is drawn solid. 25 is the last pattern because the
    // table holds 25 entries.
    if (style <= 2 || style > 25){
      // solid stroke
      return new BasicStroke(width, CAP_STYLE, JOIN_STYLE, MITER_LIMIT);
    }else{
      // The hex labels in the table are array positions, so line pattern 3 uses entry 0x2, {1, 2}:
      // one unit drawn, two skipped. Dash lengths are in user units and do not grow with the
      // width.
      return new BasicStroke(width, CAP_STYLE, JOIN_STYLE, MITER_LIMIT, DASH_PATTERNS[style - 1], 0);
    }
  }
}
