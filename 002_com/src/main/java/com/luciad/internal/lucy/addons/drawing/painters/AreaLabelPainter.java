/*
 * Paints labels as the area painter of a ShapeLabelStyler; its one override routes retrieved
 * labels through ShapeLabelStyler.normalizeLabels, so a lone empty label yields none.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

class AreaLabelPainter extends TLcdGXYDataObjectLabelPainter {
  final ShapeLabelStyler owner;

  AreaLabelPainter(ShapeLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return ShapeLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
