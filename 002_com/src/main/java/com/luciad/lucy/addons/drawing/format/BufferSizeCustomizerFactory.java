/*
 * Builds the buffer size panel. Each call creates a BufferSizeCustomizerPanel from the owning
 * BufferFormat, the inherited styles and the owner's Lucy environment, and labels it with the
 * localized "Size" string under the "Name" key.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.BufferSizeCustomizerPanel;
import com.luciad.internal.samples.lucy.drawing.AbstractCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.language.Language;

class BufferSizeCustomizerFactory
    extends AbstractCustomizerFactory {

  /**
   * The owner's fLucyEnv is read on every createCustomizerPanel call rather than copied here.
   */
  final BufferFormat owner;

  /**
   * Creates a new instance which manages the customization of the buffer size.
   */
  BufferSizeCustomizerFactory( BufferFormat owner, ShapeFormat aShapeFormat ) {
    super( aShapeFormat );
    this.owner = owner;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    CustomizerPanel customizerPanel = new BufferSizeCustomizerPanel( owner,
                                                                     getStyles(), owner.fLucyEnv );
    // Unlike the arc and bounds factories, this one returns the panel without a
    // CustomizerWithActionsPanel wrapper.
    customizerPanel.putValue( "Name", Language.getString( "Size" ) );
    return customizerPanel;
  }
}
