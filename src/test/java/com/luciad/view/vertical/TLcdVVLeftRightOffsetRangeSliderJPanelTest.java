/*
 * Checks that moving the left thumb of the offset range slider changes only the vertical view's
 * left offset. The right offset keeps the value it had when the panel was built, and the slider is
 * the panel's first child.
 */
package com.luciad.view.vertical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.gui.swing.TLcdRangeSlider;
import org.junit.jupiter.api.Test;

/**
 * The offset slider starts at the offsets of its vertical view.
 */
class TLcdVVLeftRightOffsetRangeSliderJPanelTest {

  @Test
  void movingTheLeftThumbKeepsTheRightOffsetOfTheView() {
    TLcdVVJPanel view = new TLcdVVJPanel();
    view.setLeftOffset(0.2);
    view.setRightOffset(0.3);
    TLcdVVLeftRightOffsetRangeSliderJPanel panel = new TLcdVVLeftRightOffsetRangeSliderJPanel(view);
    TLcdRangeSlider slider = (TLcdRangeSlider) panel.getComponent(0);

    // The slider counts in hundredths of an offset, as the assertions expect: a range minimum of
    // 25 gives a left offset of 0.25.
    slider.setRangeMinimum(25);

    assertEquals(0.25, view.getLeftOffset(), 1e-9);
    assertEquals(0.3, view.getRightOffset(), 1e-9);
  }
}
