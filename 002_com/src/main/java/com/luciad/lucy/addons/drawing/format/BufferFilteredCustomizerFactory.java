package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.gui.customizer.CustomizerPanel;
import com.luciad.lucy.gui.customizer.CustomizerPanelFactory;

/**
 * Offers the location panel only when the filter accepts the object.
 */
class BufferFilteredCustomizerFactory
    implements CustomizerPanelFactory {

  final BufferFormat owner;
  final com.luciad.util.ILcdFilter filter;

  BufferFilteredCustomizerFactory( BufferFormat owner3, com.luciad.util.ILcdFilter aFilter ) {
    owner = owner3;
    filter = aFilter;
  }

  @Override
  public boolean canCreateCustomizerPanel( Object anObject ) {
    return filter.accept( anObject );
  }

  @Override
  public CustomizerPanel createCustomizerPanel( Object aObject ) {
    // The same filter is passed on to the panel.
    return new BufferLocationCustomizerPanel( owner, filter, owner.fLucyEnv );
  }
}
