/*
 * A mixed model holding only one element without bounds, the string "a", must not report itself
 * empty.
 */
package com.luciad.internal.model;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.luciad.model.ILcdModel;

import org.junit.jupiter.api.Test;

class TLinMixedModelTest {

  @Test
  void modelWithOnlyUnboundedElementsIsNotEmpty() {
    TLinMixedModel model = new TLinMixedModel();
    // NO_EVENT adds the element without firing a model change event.
    model.addElement("a", ILcdModel.NO_EVENT);
    assertFalse(model.isEmpty());
  }
}
