package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.util.ArrayList;

/**
 * Paints a polygon with some rounded vertices, along with multiple occurrences of its labels
 * along the path of the object.
 */
class TLcdSymbologyRoundedPolygonWithMultipleTLabelsPainter extends TLcdSymbologyRoundedPolygonWithTLabelPainter {

  public TLcdSymbologyRoundedPolygonWithMultipleTLabelsPainter() {
    // In this mode paintLabelsAlongPath labels every long enough segment instead of stopping at
    // the first.
    setPaintMultipleTimes(true);
  }

  /**
   * Returning false makes paint() label the untransformed point list through
   * paintLabelsAlongPointList instead.
   */
  @Override
  boolean paintLabels(Graphics g, ILcdGXYContext aGXYContext, ArrayList<Label> labels) {
    return false;
  }

}
