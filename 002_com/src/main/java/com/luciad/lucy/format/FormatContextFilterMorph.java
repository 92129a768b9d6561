/*
 * Wraps each Action2 input in a FilteredCustomizerFactory whose filter is a new format-context
 * filter, made by the wrapper on every morph call; other input throws ClassCastException.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class FormatContextFilterMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  FormatContextFilterMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    return new FilteredCustomizerFactory((Action2) o, wrapper.createFormatContextFilter());
  }
}
