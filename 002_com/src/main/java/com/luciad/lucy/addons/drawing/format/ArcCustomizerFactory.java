/*
 * Builds the customizer panel for arc shapes: each createCustomizerPanel call wraps a new
 * ArcCustomizerPanel, made from the owning ArcFormat, the inherited styles and the owner's Lucy
 * environment, in a CustomizerWithActionsPanel that gets the same environment.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.gui.customizer.ArcCustomizerPanel;
import com.luciad.internal.lucy.addons.drawing.editor.CustomizerWithActionsPanel;
import com.luciad.internal.samples.lucy.drawing.AbstractCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

class ArcCustomizerFactory
    extends AbstractCustomizerFactory {

  /**
   * The owner's fLucyEnv is read on every createCustomizerPanel call rather than copied here, so
   * panels built later see whatever that field then holds.
   */
  final ArcFormat owner;

  /**
   * Creates a new instance which manages the customization of style and geometry.
   */
  ArcCustomizerFactory( ArcFormat owner, ShapeFormat aShapeFormat ) {
    super( aShapeFormat );
    this.owner = owner;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    // A new panel and a new wrapper are built on every call.
    return new CustomizerWithActionsPanel( new ArcCustomizerPanel( owner,
                                                                   getStyles(),
                                                                   owner.fLucyEnv ), owner.fLucyEnv );
  }
}
