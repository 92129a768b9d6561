/*
 * countIn counts the elements whose bounds interact with a query by visiting them through
 * applyOnInteract2DBounds. The test moves one element into the query and removes another, telling
 * the model after each change.
 */
package com.luciad.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFireEventMode;

import org.junit.jupiter.api.Test;

/**
 * The bounds-indexed model answers spatial queries from its index, which follows moved and removed elements.
 */
class TLcd2DBoundsIndexedModelTest {

  private static int countIn(TLcd2DBoundsIndexedModel aModel, TLcdXYBounds aQuery) {
    // The count lives in a one-element array because the lambda can only capture effectively final
    // locals; returning true lets the visit go on to the next element.
    int[] count = {0};
    aModel.applyOnInteract2DBounds(aQuery, true, aObject -> {
      count[0]++;
      return true;
    }, 0, 0);
    return count[0];
  }

  @Test
  void queryFollowsMovedAndRemovedElements() {
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    TLcdXYBounds a = new TLcdXYBounds(0, 0, 1, 1);
    TLcdXYBounds b = new TLcdXYBounds(10, 10, 1, 1);
    TLcdXYBounds c = new TLcdXYBounds(20, 20, 1, 1);
    model.addElement(a, ILcdFireEventMode.NO_EVENT);
    model.addElement(b, ILcdFireEventMode.NO_EVENT);
    model.addElement(c, ILcdFireEventMode.NO_EVENT);
    // The query spans -1 to 12 on both axes, so a (0 to 1) and b (10 to 11) are inside it and c
    // (20 to 21) is not: 2.
    TLcdXYBounds query = new TLcdXYBounds(-1, -1, 13, 13);
    assertEquals(2, countIn(model, query));

    // move2D puts c's corner at (5, 5), inside the query; without elementChanged the index would
    // still place c at (20, 20).
    c.move2D(5, 5);
    model.elementChanged(c, ILcdFireEventMode.NO_EVENT);
    assertEquals(3, countIn(model, query));

    // Removing a drops both the query count and the model size from 3 to 2.
    model.removeElement(a, ILcdFireEventMode.NO_EVENT);
    assertEquals(2, countIn(model, query));
    assertEquals(2, model.size());
  }
}
