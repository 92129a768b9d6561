/*
 * Selects "a" and "b" in a reference layer and only "a" in a target layer over the same model. It
 * lets each deselection in the target deselect the same object in the reference, then synchronizes
 * the target with the reference. Both layers must end up with "a" and "b" selected.
 */
package com.luciad.lucy.addons.genericmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.TLcdVectorModel;
import com.luciad.view.TLcdLayer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/**
 * Synchronizing a layer with a reference layer of the same model gives it the reference's
 * selection, also while its deselections are passed on to the layers of that model.
 */
class WorkspaceLayerSelectionSyncTest {

  @Test
  void synchronizingKeepsTheReferenceSelection() {
    TLcdVectorModel model = new TLcdVectorModel();
    TLcdLayer reference = new TLcdLayer(model, "reference");
    TLcdLayer target = new TLcdLayer(model, "target");
    // Each selectObject call passes 0 as its third argument.
    reference.selectObject("a", true, 0);
    reference.selectObject("b", true, 0);
    target.selectObject("a", true, 0);
    // If synchronizing first cleared the target, deselecting "a" there would deselect "a" in the
    // reference through this listener, and the target would copy only "b".
    target.addSelectionListener(aEvent -> {
      Enumeration<?> deselected = aEvent.deselectedElements();
      while (deselected.hasMoreElements()) {
        reference.selectObject(deselected.nextElement(), false, 0);
      }
    });

    WorkspaceLayerSelectionSync.synchronizeSelection(reference, target);

    // The reference still holds "a" and "b", so synchronizing never deselected "a" in the target
    // along the way.
    assertEquals(Set.of("a", "b"), selection(reference));
    assertEquals(Set.of("a", "b"), selection(target));
  }

  /**
   * Copying into a HashSet makes the comparison ignore selection order.
   */
  private static Set<Object> selection(TLcdLayer aLayer) {
    return new HashSet<>(Collections.list(aLayer.selectedObjects()));
  }
}
