/*
 * Checks that a change a listener records with FIRE_LATER, while an event is being dispatched, is
 * kept and sent by the next fireCollectedModelChanges. The listener therefore sees two events.
 */
package com.luciad.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelChangeCollectorTest {

  @Test
  void changeRecordedByListenerIsFiredNextTime() {
    ModelChangeCollector collector = new ModelChangeCollector(new TLcdVectorModel());
    Object element = new Object();
    List<Object> fired = new ArrayList<>();
    collector.addModelListener(aEvent -> {
      fired.add(aEvent);
      if (fired.size() == 1) {
        // Recorded in collect mode while the first event is dispatched.
        collector.elementChanged(element, ILcdModel.FIRE_LATER);
      }
    });
    // FIRE_NOW dispatches at once, and the listener's FIRE_LATER call runs inside that dispatch.
    collector.elementAdded(new Object(), ILcdModel.FIRE_NOW);
    // Without this call the collected change would stay pending and the count would be 1.
    collector.fireCollectedModelChanges();
    assertEquals(2, fired.size());
  }
}
