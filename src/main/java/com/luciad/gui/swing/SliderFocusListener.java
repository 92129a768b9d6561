/*
 * Focus listener that repaints the range slider each time it gains or loses focus.
 */
package com.luciad.gui.swing;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class SliderFocusListener
implements FocusListener
{
  final TLcdBasicRangeSliderUI ui;

  public SliderFocusListener(TLcdBasicRangeSliderUI aUI)
  {
    ui = aUI;
  }

  public void focusGained(FocusEvent aEvent)
  {
    // The event source is cast to TLcdRangeSlider, so this listener must only be registered on
    // such sliders.
    TLcdRangeSlider lTLcdRangeSlider = (TLcdRangeSlider)aEvent.getSource();
    lTLcdRangeSlider.repaint();
  }

  public void focusLost(FocusEvent aEvent)
  {
    TLcdRangeSlider lTLcdRangeSlider = (TLcdRangeSlider)aEvent.getSource();
    lTLcdRangeSlider.repaint();
  }
}
