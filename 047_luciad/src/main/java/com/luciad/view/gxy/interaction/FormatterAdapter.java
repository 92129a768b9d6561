/*
 * Forwards label formatting to the owning SelectionPopup's formatObject, so popup item labels
 * follow any override of that method.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.view.gxy.ILcdGXYLayer;

class FormatterAdapter implements ObjectFormatter {
  FormatterAdapter(SelectionPopup aOwner) {
    this.owner = aOwner;
  }
  final SelectionPopup owner;

  @Override
  public String formatObject(Object aObject, ILcdGXYLayer aLayer) {
    return owner.formatObject(aObject, aLayer);
  }

}
