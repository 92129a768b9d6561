/*
 * Supplies customizer panels for composite-curve shapes: each request builds a new av around the
 * owning CompositeCurveFormat, and the GUI context is ignored.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.av;

/**
 * Creates the customizer panel for composite curves.
 */
class CompositeCurveCustomizerFactory extends com.luciad.internal.samples.lucy.a.b {

  final CompositeCurveFormat owner;

  /**
   * CompositeCurveFormat passes itself both as the owner and as the shape format.
   */
  CompositeCurveCustomizerFactory( CompositeCurveFormat aOwner, com.luciad.lucy.addons.drawing.format.d aShapeFormat ) {
    super( aShapeFormat );
    owner = aOwner;
  }


  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel( Object aGUIContext ) {
    return new av(owner);
  }

}
