package com.luciad.view.gxy.interaction;

import com.luciad.view.graphics.GXYLayer;

class FormatterAdapter implements ObjectFormatter {
  FormatterAdapter(SelectionPopup aOwner) {
    this.owner = aOwner;
  }
  final SelectionPopup owner;

  @Override
  public String formatObject(Object aObject, GXYLayer aLayer) {
    return owner.formatObject(aObject, aLayer);
  }

}
