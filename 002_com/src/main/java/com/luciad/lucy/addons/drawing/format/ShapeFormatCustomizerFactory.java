/*
 * Builds the customizer panel for arc bands. Each createCustomizerPanel call wraps a new
 * ArcBandCustomizerPanel, made from the owning ArcBandFormat, the inherited styles and the owner's
 * Lucy environment, in a CustomizerWithActionsPanel that gets the same environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.ArcBandCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.samples.lucy.drawing.AbstractCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class ShapeFormatCustomizerFactory
    extends AbstractCustomizerFactory {

  /**
   * The owner's fLucyEnv is read on every createCustomizerPanel call rather than copied here, so
   * panels built later see whatever that field then holds.
   */
  final ArcBandFormat owner;

  /**
   * Creates a new instance which manages the customization of style and geometry.
   */
  ShapeFormatCustomizerFactory( ArcBandFormat owner, ShapeFormat aShapeFormat ) {
    super( aShapeFormat );
    this.owner = owner;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    return new CustomizerWithActionsPanel( new ArcBandCustomizerPanel( owner,
                                                                       getStyles(),
                                                                       owner.fLucyEnv ), owner.fLucyEnv );
  }
}
