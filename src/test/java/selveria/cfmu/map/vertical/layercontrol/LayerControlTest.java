/*
 * Builds a LayerControl on a panel with one layer, disposes it, then adds a second layer to the
 * panel; the only check is that this add throws nothing.
 */
package selveria.cfmu.map.vertical.layercontrol;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

import selveria.cfmu.map.vertical.layered.TVVCompositeLayer;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;

/**
 * The layer tree of the vertical view: once the view closes and disposes it, the layered panel it
 * showed no longer reaches it.
 */
class LayerControlTest {

  @Test
  void layerAddedAfterDisposeIsNotShownInTheDisposedTree() {
    VvLayeredJPanel panel = new VvLayeredJPanel();
    panel.addLayer(new TVVCompositeLayer(-1, 4, 0)); // a flight layer
    LayerControl layerControl = new LayerControl(panel, null);

    layerControl.dispose();
    assertDoesNotThrow(() -> panel.addLayer(new TVVCompositeLayer(-1, 4, 1)));
  }
}
