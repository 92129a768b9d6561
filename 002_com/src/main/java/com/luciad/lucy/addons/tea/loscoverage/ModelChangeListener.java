package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;

/**
 * Listen for model events, and detaches from or re-stores the coverage target depending on the event code.
 */
class ModelChangeListener implements ILcdModelListener {
  final CoverageBinding owner;

  ModelChangeListener(CoverageBinding aOwner) {
    owner = aOwner;
  }

  /**
   * Detaches from or re-stores the current target depending on the event code.
   */
  @Override
  public void modelChanged(TLcdModelChangedEvent aDomainObjectChangeEvent) {

    // current coverage shape
    ShapeListEntry entry = owner.getCurrentTarget();
    if (entry == null) {
      return;
    }

    // drop reference for event code 8
    if ((aDomainObjectChangeEvent.getCode() & 8) != 0) {
      owner.detachFrom(entry);
    } // if

    // drop reference for event code 4 when the target domain object has change 3
    if ((aDomainObjectChangeEvent.getCode() & 4) != 0) {
      // Only this target's own change value is checked; other objects in the event are ignored.
      int change = aDomainObjectChangeEvent.retrieveChange(entry.getDomainObject());
      if (change == 3) {
        owner.detachFrom(entry);
      } // if
    } // if

    // re-store the current target for event code 0x10, or for event code 1 when the target domain object has change 1
    if ((aDomainObjectChangeEvent.getCode() & 0x10) != 0) {
      owner.storeTarget(entry);
    }
    if ((aDomainObjectChangeEvent.getCode() & 1) != 0) {
      if (aDomainObjectChangeEvent.retrieveChange(entry.getDomainObject()) == 1) {
        owner.storeTarget(entry);
      }
    }
  }
}
