/*
 * Turns view property changes into "active" changes on the owning ReferenceActivationAction.
 */
package com.luciad.lucy.map.actions.lightspeed;

import com.luciad.util.OwnerPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class ViewPropertyListener extends OwnerPropertyChangeListener<ReferenceActivationAction> {
  ViewPropertyListener(ReferenceActivationAction aOwner) {
    super(aOwner);
  }

  protected void onReferenceChanged(ReferenceActivationAction owner, PropertyChangeEvent aEvt) {
    if ("XYZWorldReference".equals(aEvt.getPropertyName())) {
      // The old state comes from plain equality with the old reference, while the new state uses
      // isActive, which also accepts equivalent grid projections.
      owner.firePropertyChange("active", owner.reference.equals(aEvt.getOldValue()), owner.isActive());
    }
  }

  @Override
  protected void propertyChangeImpl(Object aReceiver, PropertyChangeEvent aEvt) {
    onReferenceChanged((ReferenceActivationAction) aReceiver, aEvt);
  }
}
