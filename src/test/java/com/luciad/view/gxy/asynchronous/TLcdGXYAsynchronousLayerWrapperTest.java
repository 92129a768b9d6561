/*
 * Wraps a labelled GXY layer, changes the label through the wrapper, and hands the wrapper a task
 * that records the label it sees and hides the layer. The checks straight after the call rely on
 * the task having run by then. The test also confirms that the wrapper refuses to wrap another
 * wrapper.
 */
package com.luciad.view.gxy.asynchronous;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.model.TLcdVectorModel;
import com.luciad.view.gxy.TLcdGXYLayer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The asynchronous paint add-on: its facade wraps a plain GXY layer in an asynchronous layer
 * wrapper. A task handed to the wrapper runs on the wrapped layer after the wrapper's own edits
 * were pushed to it, and the task's edits come back to the wrapper; a wrapper is not wrapped twice.
 */
class TLcdGXYAsynchronousLayerWrapperTest {

  @Test
  void tasksSeeTheWrappersEditsAndTheirEditsComeBack() {
    TLcdGXYLayer layer = new TLcdGXYLayer(new TLcdVectorModel());
    layer.setLabel("roads");
    TLcdGXYAsynchronousLayerWrapper wrapper = new TLcdGXYAsynchronousLayerWrapper(layer);
    // The wrapper shows the label the layer had when it was wrapped.
    assertEquals("roads", wrapper.getLabel());

    wrapper.setLabel("main roads");
    List<String> seen = new ArrayList<>();
    wrapper.invokeLaterOnGXYLayer(aSafeLayer -> {
      // The task receives the wrapped layer itself, not a copy.
      assertSame(layer, aSafeLayer);
      seen.add(aSafeLayer.getLabel());
      aSafeLayer.setVisible(false);
    });

    assertEquals(List.of("main roads"), seen);
    // The task's setVisible(false) on the wrapped layer shows up on the wrapper.
    assertFalse(wrapper.isVisible());
    assertThrows(IllegalArgumentException.class, () -> new TLcdGXYAsynchronousLayerWrapper(wrapper));
  }
}
