/*
 * Model listener that refreshes the owning model customizer panel when a model change concerns its
 * domain object; setActive(false) mutes it without unregistering it.
 */
package com.luciad.lucy.gui.propertyeditor;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Listener for domain object changes
 */
class ModelChangeListener implements ILcdModelListener {

  // the owner object.
  final ModelCustomizerPanel owner;
  private boolean active;

  // constructor ------------------------------------------------------------------------------------------------------

  ModelChangeListener(ModelCustomizerPanel aModelCustomizerPanel) {
    owner = aModelCustomizerPanel;
    active = true;
  }

  // ModelListener interface implementation ---------------------------------------------------------------------------

  @Override
  public void modelChanged(TLcdModelChangedEvent anEvent) {
    if (!active) {
      return;
    }
    int domainObjectModelRelation = anEvent.getRelation(owner.getDomainObject());
    // Because && binds tighter than ||, this refreshes if code bit 0x10 is set, if the relation is
    // 1, or if the relation is 2 and code bit 8 is set; relation 2 with code 0 leaves the panel
    // untouched.
    if ((anEvent.getCode() & 0x10) != 0 ||
        domainObjectModelRelation == 2 &&
        (anEvent.getCode() & 8) != 0
        || domainObjectModelRelation == 1) {
      owner.updateCustomizerPanelFromObject();
    }
  }

  public void setActive(boolean b) {
    active = b;
  }
}
