/*
 * Wraps each Action2 input in a FilteredCustomizerFactory whose filter comes from
 * createLayerContextOfFormatFilter(true), with a new filter built on every morph call; non-Action2
 * input throws ClassCastException.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class LayerContextCustomizerMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper wrapper;

  LayerContextCustomizerMorph(TLcySafeGuardFormatWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public Object morph(Object o) {
    return new FilteredCustomizerFactory((Action2) o, wrapper.createLayerContextOfFormatFilter(true));
  }
}
