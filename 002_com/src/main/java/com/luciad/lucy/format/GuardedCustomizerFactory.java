/*
 * Customizer panel factory that filters like its superclass and wraps each panel it creates a
 * second time. The superclass's panel goes into a FilteredCustomizerPanel that gets the same
 * filter and a MorphWrapper around a ModelEncoderSwapper bound to this factory.
 */
package com.luciad.lucy.format;

import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.FilteredCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

class GuardedCustomizerFactory extends FilteredCustomizerPanelFactory {

  final TLcySafeGuardFormatWrapper formatWrapper;

  public GuardedCustomizerFactory( TLcySafeGuardFormatWrapper formatWrapper,
                                   ILcyCustomizerPanelFactory delegate,
                                   com.luciad.util.ILcdFilter filter
  ) {
    super( delegate, filter );
    this.formatWrapper = formatWrapper;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel( Object object ) {
    // ModelEncoderSwapper replaces a ModelEncoderContext whose encoder is a SafeModelEncoder with
    // a context that holds the unwrapped delegate encoder, and leaves other contexts unchanged.
    return new FilteredCustomizerPanel( getFilter(),
                                        super.createCustomizerPanel( object ),
                                        new MorphWrapper(
                                            new ModelEncoderSwapper( this )
                                        ) );
  }

}
