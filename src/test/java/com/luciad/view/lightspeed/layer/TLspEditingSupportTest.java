/*
 * Reports a set of edited objects to an editing support and checks that listeners get exactly one
 * editing-change event that carries those objects.
 */
package com.luciad.view.lightspeed.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.TLcdVectorModel;
import com.luciad.view.lightspeed.editor.operation.TLspEditingStateEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * Edited objects reported as a set reach the listeners as one change of those objects.
 */
class TLspEditingSupportTest {

  @Test
  void changedObjectsGivenAsSetAreReported() {
    // The support wraps a layer on an empty vector model; the objects reported need not be in that
    // model.
    TLspEditingSupport support = new TLspEditingSupport(new TLspLayer(new TLcdVectorModel()));
    List<TLspEditingStateEvent> events = new ArrayList<>();
    support.addEditingStateListener(events::add);
    // A LinkedHashSet keeps insertion order, so the list comparison at the end can expect "a"
    // before "b".
    Set<Object> changed = new LinkedHashSet<>(List.of("a", "b"));

    support.editedObjectsChanged(changed);

    assertEquals(1, events.size());
    assertEquals(TLspEditingStateEvent.ChangeType.EDITING_CHANGE, events.get(0).getChangeType());
    assertEquals(List.of("a", "b"), new ArrayList<>(events.get(0).getObjects()));
  }
}
