/*
 * Registers one plain listener and two priority listeners, fires a single event, and records the
 * order in which the listeners hear it.
 */
package com.luciad.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.gui.swing.PriorityLayeredListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The layered support of the map views: listeners marked as priority listeners are put at the
 * front, so they hear a layer change before the others.
 */
class TLcdLayeredSupportTest {

  @Test
  void priorityListenersHearAnEventBeforeTheOthers() {
    TLcdLayeredSupport support = new TLcdLayeredSupport();
    List<String> heard = new ArrayList<>();
    support.addLayeredListener(event -> heard.add("plain"));
    support.addLayeredListener((PriorityLayeredListener) event -> heard.add("first priority"));
    support.addLayeredListener((PriorityLayeredListener) event -> heard.add("second priority"));

    // A null event is enough, because every listener here ignores its argument.
    support.fireLayeredEvent(null);

    // The later priority listener comes first, which fits each priority listener being put at the
    // very front. The plain listener stays behind both.
    assertEquals(List.of("second priority", "first priority", "plain"), heard);
  }
}
