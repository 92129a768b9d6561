/*
 * Builds a filtered paint group set for a layer over an empty vector model, adds one object to an
 * unfiltered group through an edit, and checks that committing the edit creates the matching group
 * for the EDITED paint state.
 */
package com.luciad.internal.view.lightspeed.layer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.TLcdVectorModel;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The filtered paint groups mirror the unfiltered ones, one group per paint state.
 */
class TLinFilteredPaintGroupSetTest {

  @Test
  void addedGroupGetsAnEditedGroup() {
    Map<List<Object>, TLinFilteredPaintGroupId> ids = new HashMap<>();
    // Ids are cached per pair of base and state text, so asking again for the same pair returns
    // the same instance; the last assertion relies on this when it compares the created group's
    // identifier.
    PaintGroupIdFactory factory = (base, state) -> ids.computeIfAbsent(List.of(base, String.valueOf(state)), key -> new TLinFilteredPaintGroupId(base, state));
    TLinFilteredPaintGroupSet set = new TLinFilteredPaintGroupSet(new TLspLayer(new TLcdVectorModel()), null, factory);

    TLinFilteredPaintGroupSet.UnFilteredEdit edit = set.editUnFilteredObjects();
    edit.add("object", factory.getPaintGroupId("group", null));
    edit.commit();

    List<TLspPaintGroup> edited = set.getPaintGroupsByPaintState(TLspPaintState.EDITED);
    assertEquals(1, edited.size());
    assertEquals(factory.getPaintGroupId("group", TLspPaintState.EDITED), edited.get(0).getIdentifier());
  }
}
