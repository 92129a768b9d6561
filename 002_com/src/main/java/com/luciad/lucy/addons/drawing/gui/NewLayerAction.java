/*
 * Layer-creation action for one domain object format. It builds the model the usual way, then
 * rejects it with an information dialog and returns null when the format cannot create objects in
 * it.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.actions.CompositeCreateLayerAction;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;

import java.awt.Component;

import javax.swing.JOptionPane;

class NewLayerAction extends CompositeCreateLayerAction {
  final DomainObjectFormat formatSupplier;
  final TLcyDrawingToolBarFactory factory;

  NewLayerAction(TLcyDrawingToolBarFactory factory, ILcyLucyEnv aEnv, ILcyMapComponent aMapComp,
                 DomainObjectFormat aDomainObjectSupplier) {
    super(aEnv, aMapComp);
    this.factory = factory;
    formatSupplier = aDomainObjectSupplier;
  }

  @Override
  protected ILcdModel createModel(Component aParent) {
    ILcdModel modelContext = super.createModel(aParent);
    // A null model from the superclass passes through unchanged. With a null format, as the
    // factory's plain new-layer action has, every model is accepted.
    if (modelContext != null && formatSupplier != null && !formatSupplier.canCreateDomainObject(modelContext)) {
      JOptionPane.showMessageDialog(aParent,
                                    Language.getString("The selected shape can't be created in this model."),
                                    Language.getString("Drawing layer creation cancelled"), JOptionPane.INFORMATION_MESSAGE);
      return null;
    }
    return modelContext;
  }
}
