/*
 * Create-layer action that accepts the model made by the base class only when the domain object
 * supplier can create its objects in it. Otherwise it tells the user in a dialog and cancels by
 * returning null.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.lightspeed.LspDomainObjectSupplier;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.actions.lightspeed.CreateLayerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * {@link CreateLayerAction} that checks whether the model can be used to draw the
 * given shape type.
 */
class ModelValidatingCreateLayerAction extends CreateLayerAction {
  /**
   * May be null; see the check in createModel.
   */
  final LspDomainObjectSupplier supplier;
  final TLcyLspDrawingToolBarFactory factory;

  ModelValidatingCreateLayerAction(TLcyLspDrawingToolBarFactory factory, ILcyLucyEnv lucyEnv, ILcyGenericMapComponent mapComponent, LspDomainObjectSupplier supplier) {
    super(lucyEnv, mapComponent);
    this.factory = factory;
    this.supplier = supplier;
  }

  @Override
  protected ILcdModel createModel(Component c) throws IllegalArgumentException {
    ILcdModel model = super.createModel(c);
    // A null model from the base class passes through unchanged; a missing supplier or inner
    // supplier counts as incompatible, so the dialog appears.
    if (model != null && (supplier == null ||
        supplier.getDomainObjectSupplier() == null ||
        !supplier.getDomainObjectSupplier().canCreateDomainObject(model))) {
      JOptionPane.showMessageDialog(c, Language.getString("The selected shape can't be created in this model."), Language
          .translate("Drawing layer creation cancelled"), JOptionPane.INFORMATION_MESSAGE);
      return null;
    }
    return model;
  }
}
