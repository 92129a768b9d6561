/*
 * Supplies the join style panel for buffers: each call hands a new JoinStyleCustomizer to
 * FilteredShapeCustomizerFactory.createPanel. The panel is offered only for objects that the given
 * filter accepts.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.gui.style.JoinStyleCustomizer;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class BufferJoinCustomizerFactory
    extends FilteredShapeCustomizerFactory {

  BufferJoinCustomizerFactory( BufferFormat owner3, com.luciad.util.ILcdFilter aFilter ) {
    super( owner3, aFilter );
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    return createPanel( new JoinStyleCustomizer( owner.fLucyEnv ) );
  }
}
