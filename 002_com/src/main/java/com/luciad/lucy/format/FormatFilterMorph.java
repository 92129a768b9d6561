/*
 * Wraps each Action2 input in a FilteredCustomizerFactory guarded by a new format filter from the
 * wrapper, created per call; other input throws ClassCastException.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class FormatFilterMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  FormatFilterMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    return new FilteredCustomizerFactory((Action2) o, wrapper.createFormatFilter());
  }
}
