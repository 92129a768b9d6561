package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.morph.Morpher;

class LayerContextCustomizerMorph implements Morpher {

  final TLcySafeGuardFormatWrapper wrapper;

  LayerContextCustomizerMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  /**
   * Passes true to createLayerContextOfFormatFilter. Input must be an Action2, otherwise the cast
   * throws ClassCastException.
   */
  public Object morph(Object o) {
    return new FilteredCustomizerFactory((Action2) o, wrapper.createLayerContextOfFormatFilter(true));
  }
}
