/*
 * Narrowing the slider's range moves the value inside it: a minimum of 7 lifts a value of 5 to 7,
 * and a maximum of 7.5 lowers 8 to 7.5.
 */
package com.luciad.internal.lucy.addons.glmap.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DoubleSliderTest {

  @Test
  void valueFollowsNarrowedRange() {
    DoubleSlider slider = new DoubleSlider();
    slider.setMaximum(10);
    slider.setValue(5);
    slider.setMinimum(7);
    assertEquals(7, slider.getValue());
    slider.setMaximum(8);
    slider.setValue(8);
    slider.setMaximum(7.5);
    assertEquals(7.5, slider.getValue());
  }
}
