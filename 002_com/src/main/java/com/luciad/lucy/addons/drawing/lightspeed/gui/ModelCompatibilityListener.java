package com.luciad.lucy.addons.drawing.lightspeed.gui;

import com.luciad.lucy.addons.drawing.lightspeed.LspDomainObjectSupplier;
import com.luciad.lucy.map.actions.lightspeed.LightspeedMapAction;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to the layer property of the layer chooser, and enables/disables the action,
 * depending on whether the currently selected layer is suitable for drawing.
 */
class ModelCompatibilityListener implements PropertyChangeListener {
  final LightspeedMapAction action;
  final LspDomainObjectSupplier domainObjectSupplier;
  final TLcyLspDrawingToolBarFactory factory;

  ModelCompatibilityListener(TLcyLspDrawingToolBarFactory factory, LightspeedMapAction action, LspDomainObjectSupplier supplier) {
    this.factory = factory;
    this.action = action;
    domainObjectSupplier = supplier;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if ("layer".equals(evt.getPropertyName())) {
      action.setEnabled(evt.getNewValue() == null || domainObjectSupplier.getDomainObjectSupplier().canCreateDomainObject(((ILcdLayer) evt.getNewValue()).getModel()));
    }
  }
}
