/*
 * Acts as the pointEditor of an EditLabelStyler; retrieved labels go through
 * EditLabelStyler.normalizeLabels, so a single empty label string becomes no labels.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.aq;

class PointLabelEditor extends aq {
  final EditLabelStyler owner;

  PointLabelEditor(EditLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return EditLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
