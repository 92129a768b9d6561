/*
 * Checks that the drawing-to-SHP encoder refuses to save a model that does not belong to the
 * drawing format.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.addons.drawing.format.TLcyDrawingFormat;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.TLcdVectorModel;
import org.junit.jupiter.api.Test;

class TLcyDrawingToSHPEncoderTest {

  @Test
  void canSaveRefusesModelOfAnotherFormat() {
    // The format is built on a bare Lucy environment with null arguments, and a plain
    // TLcdVectorModel must get false.
    TLcyDrawingFormat drawingFormat = new TLcyDrawingFormat(new LucyEnvImpl(null, null), null, new TLcyProperties());
    assertFalse(new TLcyDrawingToSHPEncoder(drawingFormat).canSave(new TLcdVectorModel()));
  }
}
