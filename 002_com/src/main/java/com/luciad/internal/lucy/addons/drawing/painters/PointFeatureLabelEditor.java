/*
 * Acts as the pointEditor of a FeatureEditLabelStyler; retrieved labels go through
 * FeatureEditLabelStyler.normalizeLabels, so a lone empty label string yields no labels.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.aC;

class PointFeatureLabelEditor extends aC {
  final FeatureEditLabelStyler owner;

  PointFeatureLabelEditor(FeatureEditLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return FeatureEditLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
