/*
 * Checks that placing labels for an empty layer list still calls labelPlacingEnded, so a caller
 * waiting for the end gets its signal.
 */
package com.luciad.view.gxy.labeling;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.view.gxy.ILcdGXYLayer;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class TLcdGXYAsynchronousLabelPlacerTest {

  @Test
  void placingWithoutLayersEndsTheLabeling() {
    // A one-element array lets the anonymous callback set a flag that the test reads afterwards.
    boolean[] ended = {false};
    new TLcdGXYAsynchronousLabelPlacer(null).placeLabels(null, new ArrayList<ILcdGXYLayer>(), null, new ILcdGXYViewLabelPlacer.ViewLabelPlacerCallback() {
      @Override
      public void labelPlacingUpdated() {
      }

      @Override
      public void labelPlacingEnded() {
        ended[0] = true;
      }
    });
    assertTrue(ended[0]);
  }
}
