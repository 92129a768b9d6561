/*
 * Wraps a customizer panel factory in a GuardedCustomizerFactory that filters with the format
 * wrapper's encoder customizer filter instead of its general customizer filter.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link GuardedCustomizerFactory}
 */
class CustomizerPanelMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  CustomizerPanelMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // The wrapper itself is passed along with its filter, and the input must be a
    // CustomizerPanelFactory.
    return new GuardedCustomizerFactory( formatWrapper, (CustomizerPanelFactory) aObject, formatWrapper.getEncoderCustomizerFilter() );
  }
}
