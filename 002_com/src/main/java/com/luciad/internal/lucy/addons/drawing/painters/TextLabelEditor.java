/*
 * Acts as the textEditor of an EditLabelStyler; retrieved labels pass through
 * EditLabelStyler.normalizeLabels, turning a single empty label string into no labels.
 */
package com.luciad.internal.lucy.addons.drawing.painters;

import com.luciad.view.gxy.ap;

class TextLabelEditor extends ap {
  final EditLabelStyler owner;

  TextLabelEditor(EditLabelStyler aOwner) {
    owner = aOwner;
  }

  @Override
  protected String[] retrieveLabels(int aLabelIndex, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    return EditLabelStyler.normalizeLabels(super.retrieveLabels(aLabelIndex, aGXYContext));
  }
}
