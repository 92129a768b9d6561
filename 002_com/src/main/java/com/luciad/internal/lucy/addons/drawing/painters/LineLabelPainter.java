/*
 * Paints labels as the line painter of a ShapeLabelStyler; retrieved labels pass through
 * ShapeLabelStyler.normalizeLabels, so an array holding one empty string becomes empty.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

class LineLabelPainter extends TLcdGXYDataObjectLabelPainter {

  final ShapeLabelStyler owner;

  LineLabelPainter(ShapeLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return ShapeLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
