/*
 * Offers a BufferLocationCustomizerPanel only for objects the given filter accepts. BufferFormat
 * pairs it with BufferOfSurfaceFilter, so it serves buffers whose base is an editable point.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

class BufferFilteredCustomizerFactory
    implements ILcyCustomizerPanelFactory {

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
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    // The same filter is also handed to the panel, and the panel's environment comes from the
    // owner's fLucyEnv at call time.
    return new BufferLocationCustomizerPanel( owner, filter, owner.fLucyEnv );
  }
}
