package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;

import java.util.ArrayList;

/**
 * Paints a polygon with some rounded vertices, along with multiple occurrences of the label "ENY" if the object is hostile.
 * If the object is not hostile, no labels are painted.
 */
class TLcdSymbologyRoundedPolygonWithMultipleNLabelsPainter extends TLcdSymbologyRoundedPolygonWithMultipleTLabelsPainter {
  @Override
  ArrayList<Label> createLabels() {
    ArrayList<Label> labels = new ArrayList<Label>(1);
    // Non-hostile objects get an empty list, so paint() skips labelling entirely. The "ENY" label
    // is drawn in the previous graphics color, not the style's label color.
    if (MilitarySymbolUtil.isHostile(getObject())) {
      labels.add(new Label("ENY", false));
    }
    return labels;
  }
}
