/*
 * Supplies customizer panels for composite-ring shapes: each request builds a new ax around the
 * owning CompositeRingFormat, and the GUI context is ignored.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.ax;

/**
 * Creates the customizer panel for composite rings.
 */
class CompositeRingCustomizerFactory extends com.luciad.internal.samples.lucy.a.b {

  final CompositeRingFormat owner;

  /**
   * CompositeRingFormat passes itself both as the owner and as the shape format.
   */
  CompositeRingCustomizerFactory( CompositeRingFormat aOwner, com.luciad.lucy.addons.drawing.format.d aShapeFormat ) {
    super( aShapeFormat );
    owner = aOwner;
  }


  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel( Object aGUIContext ) {
    return new ax( owner );
  }

}
