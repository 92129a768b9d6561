/*
 * Checks that setting a range lying wholly above the current selection replaces it: the slider
 * then shows exactly 500 to 800, with neither end clipped by the old range.
 */
package com.luciad.lucy.addons.previewer.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeRangeSliderTest {

  @Test
  void aRangeThatStartsAfterTheSelectedEndIsShownWhole() {
    TimeRangeSlider slider = new TimeRangeSlider();
    slider.setBounds(0, 1000);
    slider.setRangeValues(100, 200);

    slider.setRangeValues(500, 800);

    assertEquals(500, slider.getRangeMinimum());
    assertEquals(800, slider.getRangeMaximum());
  }
}
