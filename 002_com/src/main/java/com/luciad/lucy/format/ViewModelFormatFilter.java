/*
 * Accepts only ValueHolder2 objects that hold a model of the wrapper's format; null and other
 * types are rejected.
 */
package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ValueHolder2;

class ViewModelFormatFilter implements ILcdFilter {

  final TLcySafeGuardFormatWrapper wrapper;

  ViewModelFormatFilter(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public boolean accept(Object o) {
    if (o instanceof ValueHolder2) {
      ValueHolder2 holder2 = (ValueHolder2) o;
      return hasFormatModel(holder2);
    } else {
      return false;
    }
  }

  private boolean hasFormatModel(ValueHolder2 holder2) {
    // A null model is rejected before isModelOfFormat is called, so the format check never
    // receives null.
    return holder2.getModel() != null && wrapper.isModelOfFormat(holder2.getModel());
  }
}
