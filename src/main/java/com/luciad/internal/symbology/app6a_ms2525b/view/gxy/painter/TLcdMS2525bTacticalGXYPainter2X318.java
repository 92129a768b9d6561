package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.util.ArrayList;

/**
 * <p>Paints the tactical graphic 2.X.3.18</p>
 * <p>The graphic is a rounded polygon with a "UXO" label.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X318 extends TLcdSymbologyRoundedPolygonWithMultipleTLabelsPainter {

  @Override
  ArrayList<Label> createLabels() {
    ArrayList<Label> labels = new ArrayList<Label>(1);
    // Only the "UXO" label is used; the superclass labels are not added.
    labels.add(new Label("UXO", true));
    return labels;
  }
}
