/*
 * Enables a domain object's creation action only while the format bar's current layer is absent or
 * has a model the format can create objects in. Events with any property name other than "layer"
 * change nothing.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LayerEnabledListener implements PropertyChangeListener {
  final ILcyActiveSettable action;
  final DomainObjectFormat formatSupplier;
  final TLcyDrawingToolBarFactory factory;

  LayerEnabledListener(TLcyDrawingToolBarFactory factory, ILcyActiveSettable aAction,
                       DomainObjectFormat aDomainObjectSupplier) {
    this.factory = factory;
    action = aAction;
    formatSupplier = aDomainObjectSupplier;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // The event source is cast to LayerProperty, so this listener belongs on the bar that
    // getFormatBar returns.
    LayerProperty properties = (LayerProperty) aEvent.getSource();
    if ("layer".equals(aEvent.getPropertyName())) {
      action.setEnabled(properties.getLayer() == null || formatSupplier.canCreateDomainObject(properties.getLayer().getModel()));
    }
  }
}
