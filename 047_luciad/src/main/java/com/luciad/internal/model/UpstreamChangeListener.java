/*
 * Keeps a ModelBase view in step with its upstream model. For each upstream event it snapshots the
 * per-element change codes and applies the whole-model flags. It then applies each element's code
 * to the owner's element list with mode 1 and fires the collected view changes at the end.
 */
package com.luciad.internal.model;

import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.Enumeration;
import java.util.Map;

/**
 * A helper class which listens to the model changes of the upstream model and updates the filtered
 * elements of the owner accordingly.
 */
class UpstreamChangeListener implements ILcdModelListener {
  final ModelBase owner;

  UpstreamChangeListener(ModelBase owner) {
    this.owner = owner;
  }

  @Override
  public void modelChanged(TLcdModelChangedEvent event) {
    // The lease on baseModel is held for the whole update; try-with-resources releases it before
    // the finally block runs.
    try (Releasable lease = ResourceTracker.lease(owner.baseModel)) {
      Map changeCodeSnapshot = owner.collectChangeCodes(event);
      int changeCode = event.getCode();
      TLcdModelChangedEvent copiedEvent = new TLcdModelChangedEvent(owner.baseModel, changeCode, changeCodeSnapshot);

      // Bit 8 empties the view and bit 0x10 re-checks every upstream element, both before the
      // per-element codes are handled.
      if ((changeCode & 8) != 0) {
        owner.removeAllFromView(1);
      }

      if ((changeCode & 0x10) != 0) {
        for (Enumeration enumeration = owner.upstreamModel.elements(); enumeration.hasMoreElements(); ) {
          owner.updateElement(null, owner.criteria, enumeration.nextElement(), false, 1, 1);
        }
        owner.allElementsChanged(1);
      }

      // process the changes of the individual elements
      for (Enumeration enumeration = copiedEvent.elements(); enumeration.hasMoreElements(); ) {
        Object feature = enumeration.nextElement();
        Integer ccObject = (Integer) changeCodeSnapshot.get(feature);

        // Codes 2 and 1 go through updateElement with fireUpdate set, so an element whose match is
        // unchanged still emits elementChanged; code 3 removes it from the view, and other codes
        // are ignored.
        if (ccObject == 2 || ccObject == 1) {
          owner.updateElement(null, owner.criteria, feature, true, ccObject, 1);
        } else if (ccObject == 3) {
          owner.removeFromView(feature, 1);
        }
      }
    } finally {
      // Runs even when processing throws, so the changes collected so far are still delivered.
      owner.elementList.fireCollectedModelChanges();
    }
  }
}
