package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import java.util.ArrayList;

/**
 * <p>Paints the tactical graphic 2.X.3.16.4</p>
 * <p>The graphic is a rounded polygon with an "M" label followed by the labels of the super class.</p>
 */
class TLcdMS2525bTacticalGXYPainter2X3164 extends TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter {

  @Override
  ArrayList<Label> createLabels() {
    ArrayList<Label> labels = new ArrayList<Label>(2);
    // The "M" label comes before the superclass labels. The capacity of 2 is only an initial size.
    labels.add(new Label("M", true));
    labels.addAll(super.createLabels());
    return labels;
  }
}
