/*
 * Turns a customizer panel factory into a FilteredCustomizerPanelFactory that uses the format
 * wrapper's customizer filter.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * ILcdMorphingFunction to create a {@link FilteredCustomizerPanelFactory}
 */
class CustomizerFactoryMorph implements ILcdMorphingFunction {

  final TLcySafeGuardFormatWrapper formatWrapper;

  CustomizerFactoryMorph( TLcySafeGuardFormatWrapper formatWrapper ) {
    this.formatWrapper = formatWrapper;
  }

  @Override
  public Object morph( Object aObject ) {
    // getCustomizerFilter is called on each morph, so the filter the wrapper returns at that
    // moment is used; the input must be a CustomizerPanelFactory or the cast fails.
    return new FilteredCustomizerPanelFactory( (CustomizerPanelFactory) aObject, formatWrapper.getCustomizerFilter() );
  }
}
