/*
 * Paints labels as the line painter of a FeatureLabelStyler; retrieved labels go through
 * FeatureLabelStyler.normalizeLabels, so a lone empty label becomes none.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.aA;

class FeatureLineLabelPainter extends aA {

  final FeatureLabelStyler owner;

  FeatureLineLabelPainter(FeatureLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return FeatureLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
