/*
 * Fills the factory's three parallel lists with one entry per domain object supplier: the
 * supplier, its create controller model and its active settable. It also registers a map balloon
 * for each settable that carries a map action ID.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.lucy.addons.drawing.lightspeed.LspDomainObjectSupplier;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.gui.WorkspaceCodecMorpher;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.lightspeed.controller.create.CreateControllerModel;

import java.util.Enumeration;

class ControllerInitTask implements Runnable {

  final ALcyProperties context;
  final TLcyLspDrawingToolBarFactory factory;

  ControllerInitTask(TLcyLspDrawingToolBarFactory factory, ALcyProperties properties) {
    this.factory = factory;
    context = properties;
  }

  @Override
  public void run() {
    Enumeration<LspDomainObjectSupplier> suppliers = factory.getDomainObjectSuppliers();
    WorkspaceCodecMorpher workspaceCodec = factory.getLucyEnv().getWorkspaceManager().getWorkspaceCodecMorpher();
    while (suppliers.hasMoreElements()) {
      LspDomainObjectSupplier supplier = suppliers.nextElement();
      // The supplier and its model must be stored before createSettableAction runs, because that
      // method finds the model by the supplier's index in these lists.
      factory.domainObjectSuppliers.add(supplier);

      CreateControllerModel controllerModel = factory.createControllerModel(supplier, context);
      factory.controllerModels.add(controllerModel);

      ILcyActiveSettable settable = factory.createSettableAction(supplier, context);
      // A null settable is still added, so the lists keep matching indices for getActiveSettable.
      factory.activeSettables.add(settable);

      if (settable != null && settable.getValue("LuciadMapActionID") != null) {
        BalloonContentProviderMorpher.addBalloon(settable, factory.getMapComponentFor(supplier, context), workspaceCodec, context);
      }
    }
  }
}
