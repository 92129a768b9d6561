/*
 * Wires a selection mediator from one layered support to another, with both layers sharing one
 * model. Selecting in the source layer must reach the slave layer only while the source layer
 * belongs to the source layered.
 */
package com.luciad.view;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.model.TLcdVectorModel;
import org.junit.jupiter.api.Test;

/**
 * The mediator follows the selection of the layers in its source layereds only.
 */
class TLcdSelectionMediatorTest {

  @Test
  void aRemovedSourceLayerNoLongerDrivesTheSlaveSelection() {
    TLcdVectorModel model = new TLcdVectorModel();
    Object first = "first";
    Object second = "second";
    TLcdLayer source = new TLcdLayer(model, "source");
    TLcdLayer slave = new TLcdLayer(model, "slave");
    TLcdLayeredSupport sources = new TLcdLayeredSupport();
    // The support is set as its own supported layered, so its add and remove events name itself.
    sources.setLayeredToSupport(sources);
    TLcdLayeredSupport slaves = new TLcdLayeredSupport();
    slaves.addLayer(slave);

    TLcdSelectionMediator mediator = new TLcdSelectionMediator();
    mediator.setSourceLayered(new ILcdLayered[]{sources});
    mediator.setSlaveLayered(new ILcdLayered[]{slaves});

    // The source layer is added only after the mediator is wired, so the mediator must pick it up
    // from the add event.
    sources.addLayer(source);
    source.selectObject(first, true, 0);
    assertTrue(slave.isSelected(first));

    sources.removeLayer(source);
    // The layer is already removed, so the mediator must no longer react to this selection.
    source.selectObject(second, true, 0);
    assertFalse(slave.isSelected(second));
  }
}
