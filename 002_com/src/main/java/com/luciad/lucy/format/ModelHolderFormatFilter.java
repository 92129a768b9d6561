/*
 * Accepts only ModelHolder objects whose model the given format claims; null and other types fail
 * the instanceof test before the format is asked.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.util.context.ModelHolder;
import com.luciad.util.ILcdFilter;

class ModelHolderFormatFilter implements ILcdFilter {

  final com.luciad.lucy.format.ALcyFormat wrapper;

  ModelHolderFormatFilter(com.luciad.lucy.format.ALcyFormat wrapper) {
    this.wrapper = wrapper;
  }

  public boolean accept(Object o) {
    return o instanceof ModelHolder && wrapper.isModelOfFormat(((ModelHolder) o).getModel());
  }
}
