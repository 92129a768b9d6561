/*
 * A listener records a change with FIRE_LATER while it handles the first event. The following
 * fireCollectedModelChanges must send that change, for two events in all.
 */
package com.luciad.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Collected model changes and the events fired for them.
 */
class TLcdModelChangedEventSupportTest {

  @Test
  void changeCollectedByListenerIsFiredNextTime() {
    TLcdModelChangedEventSupport support = new TLcdModelChangedEventSupport(new TLcdVectorModel());
    Object element = new Object();
    List<Object> fired = new ArrayList<>();
    support.addModelListener(aEvent -> {
      fired.add(aEvent);
      if (fired.size() == 1) {
        // Recorded in collect mode while the first event is dispatched.
        support.elementChanged(element, ILcdModel.FIRE_LATER);
      }
    });
    // FIRE_NOW dispatches immediately, and the listener's FIRE_LATER call happens during that
    // dispatch.
    support.elementAdded(new Object(), ILcdModel.FIRE_NOW);
    // Sends what was collected during the dispatch; without it, fired would end at 1.
    support.fireCollectedModelChanges();
    assertEquals(2, fired.size());
  }
}
