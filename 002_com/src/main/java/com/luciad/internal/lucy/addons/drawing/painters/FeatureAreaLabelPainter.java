/*
 * Paints labels as the area painter of a FeatureLabelStyler; retrieved labels pass through
 * FeatureLabelStyler.normalizeLabels, turning a lone empty label into none.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.aA;

class FeatureAreaLabelPainter extends aA {
  final FeatureLabelStyler owner;

  FeatureAreaLabelPainter(FeatureLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return FeatureLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
