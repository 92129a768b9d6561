/*
 * Wraps one bounds-indexed model as the only level of a multilevel model. It checks that the
 * multilevel size follows an element added straight to that level.
 */
package com.luciad.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.ILcdFireEventMode;

import org.junit.jupiter.api.Test;

/**
 * A multilevel model counts the elements of its default level as that level changes.
 */
class TLcdMultilevel2DBoundsIndexedModelTest {

  @Test
  void singleLevelModelCountsAddedElements() {
    TLcd2DBoundsIndexedModel level = new TLcd2DBoundsIndexedModel();
    TLcdMultilevel2DBoundsIndexedModel model = new TLcdMultilevel2DBoundsIndexedModel(new ILcd2DBoundsIndexedModel[]{level});
    assertEquals(0, model.size());

    // The element goes into the level, not the multilevel model, so size cannot be a count fixed
    // at construction.
    level.addElement(new TLcdXYBounds(0, 0, 1, 1), ILcdFireEventMode.FIRE_NOW);
    assertEquals(1, model.size());
  }
}
