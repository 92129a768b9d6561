package com.luciad.lucy.format;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Utility class that only accepts {@code ModelContext} objects that are
 * models of this format.
 */
class ModelFormatFilter implements ILcdFilter {

  final com.luciad.lucy.format.ALcyFormat wrapper;

  ModelFormatFilter(com.luciad.lucy.format.ALcyFormat wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Null fails the instanceof test, so isModelOfFormat only ever receives a non-null ModelContext.
   */
  public boolean accept(Object o) {
    return o instanceof ILcdModel && wrapper.isModelOfFormat((ILcdModel) o);
  }
}
