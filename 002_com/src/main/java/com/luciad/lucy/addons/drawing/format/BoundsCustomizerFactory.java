/*
 * Builds the customizer panel for rectangles: each createCustomizerPanel call wraps a new
 * BoundsCustomizerPanel, made from the owning BoundsFormat, the inherited styles and the owner's
 * Lucy environment, in a CustomizerWithActionsPanel that gets the same environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.BoundsCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.samples.lucy.drawing.AbstractCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class BoundsCustomizerFactory
    extends AbstractCustomizerFactory {

  /**
   * The owner's fLucyEnv is read on every createCustomizerPanel call rather than copied here, so
   * panels built later see whatever that field then holds.
   */
  final BoundsFormat owner;

  /**
   * Creates a new instance which manages the customization of style and geometry.
   */
  BoundsCustomizerFactory( BoundsFormat owner, ShapeFormat aShapeFormat ) {
    super( aShapeFormat );
    this.owner = owner;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    return new CustomizerWithActionsPanel( new BoundsCustomizerPanel( owner,
                                                                      getStyles(),
                                                                      owner.fLucyEnv ), owner.fLucyEnv );
  }
}
