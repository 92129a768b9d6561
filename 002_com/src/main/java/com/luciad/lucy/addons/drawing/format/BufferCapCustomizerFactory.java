/*
 * Supplies the end cap style panel for buffers: each call hands a new EndCapStyleCustomizer to
 * FilteredShapeCustomizerFactory.createPanel. The panel is offered only for objects that the given
 * filter accepts.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.gui.style.EndCapStyleCustomizer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class BufferCapCustomizerFactory
    extends FilteredShapeCustomizerFactory {

  BufferCapCustomizerFactory( BufferFormat owner2, com.luciad.util.ILcdFilter aFilter ) {
    super( owner2, aFilter );
  }

  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    return createPanel( new EndCapStyleCustomizer( owner.fLucyEnv ) );
  }
}
