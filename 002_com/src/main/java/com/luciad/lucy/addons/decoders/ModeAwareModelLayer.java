/*
 * Model layer whose paint runs up to three passes through its own modal painter provider: areas
 * first, then lines, then points, so later passes draw over earlier ones. It falls back to a
 * single ordinary pass once another provider has been installed. Selection, labelling and editing
 * are reported as unsupported while the model is empty.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.addons.a_2;

import java.awt.Graphics;

class ModeAwareModelLayer extends com.luciad.internal.lucy.map.ac {



  public ModeAwareModelLayer(com.luciad.model.ILcdModel aModel, String aLabel) {
    super(com.luciad.internal.util.bB.gn(aModel), aLabel);
    setModel(aModel);
    // painterProvider is already set here because field initializers run right after the super
    // constructor returns, before these statements.
    a_2.dlX().a(this, painterProvider);
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, com.luciad.view.gxy.ILcdGXYView aGXYView) {
    // The pass sequence is used only while the layer still has its own provider, since the mode
    // switches mean nothing to any other provider.
    if (getGXYPainterProvider() == painterProvider) {
      painterProvider.setMode(ModalGXYPainterProvider.MODE_AREA);
      super.paint(aGraphics, aMode, aGXYView);
      painterProvider.setMode(ModalGXYPainterProvider.MODE_LINE);
      super.paint(aGraphics, aMode, aGXYView);
      painterProvider.setMode(ModalGXYPainterProvider.MODE_POINT);
      super.paint(aGraphics, aMode, aGXYView);
      // The mode is reset to MODE_ALL after the passes, so painter lookups made outside paint get
      // painters for every shape kind.
      painterProvider.setMode(ModalGXYPainterProvider.MODE_ALL);
    } else {
      super.paint(aGraphics, aMode, aGXYView);
    }
  }

  @Override
  public boolean isSelectableSupported() {
    // Both conditions must hold: the superclass must support the feature and the model must be
    // non-empty. The two methods below follow the same rule.
    return super.isSelectableSupported() && !com.luciad.model.an.isEmptyModel(getModel());
  }

  @Override
  public boolean isLabeledSupported() {
    return super.isLabeledSupported() && !com.luciad.model.an.isEmptyModel(getModel());
  }

  @Override
  public boolean isEditableSupported() {
    return super.isEditableSupported() && !com.luciad.model.an.isEmptyModel(getModel());
  }

  private ModalGXYPainterProvider painterProvider = new ModalGXYPainterProvider();
}
