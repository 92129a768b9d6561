/*
 * Turns each input customizer panel factory into an aj paired with a fresh layer-context filter
 * from the wrapper. morph casts its input, so an input of any other type causes a
 * ClassCastException.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.gui.a.aj;

class SafeGuardActionFactory implements com.luciad.util.c.c {
  final TLcyLspSafeGuardFormatWrapper wrapper;

  SafeGuardActionFactory(TLcyLspSafeGuardFormatWrapper aWrapper) {
    wrapper = aWrapper;
  }

  @Override
  public Object morph(Object aInput) {
    return new aj((com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory) aInput, wrapper.createLayerContextOfFormatFilter(true));
  }
}
