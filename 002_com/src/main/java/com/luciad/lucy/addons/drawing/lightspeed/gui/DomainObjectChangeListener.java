/*
 * Property listener that, on any change event, asks its owning DrawingCreationTool to restyle the
 * domain object it is currently creating.
 */
package com.luciad.lucy.addons.drawing.lightspeed.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DomainObjectChangeListener implements PropertyChangeListener {

  final DrawingCreationTool owner;

  DomainObjectChangeListener(DrawingCreationTool aTool) {
    owner = aTool;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    owner.refreshDomainObject(owner.domainObject);
  }
}
