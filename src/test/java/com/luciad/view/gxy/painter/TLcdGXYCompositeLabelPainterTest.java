/*
 * Clones an empty composite label painter and adds a label painter to the clone. The original must
 * still have no label editors.
 */
package com.luciad.view.gxy.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.view.gxy.TLcdGXYLabelPainter;
import org.junit.jupiter.api.Test;

/**
 * A clone keeps its own list of label editors, in step with its own label painters.
 */
class TLcdGXYCompositeLabelPainterTest {

  @Test
  void addingToACloneLeavesTheOriginalEditorsAlone() {
    TLcdGXYCompositeLabelPainter original = new TLcdGXYCompositeLabelPainter();
    TLcdGXYCompositeLabelPainter clone = (TLcdGXYCompositeLabelPainter) original.clone();
    clone.addLabelPainter(new TLcdGXYLabelPainter());
    // If the clone shared its editors list with the original, this count would be 1.
    assertEquals(0, original.getLabelEditors().size());
  }
}
