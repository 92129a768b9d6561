/*
 * Paints a 14×16 slider thumb with a square top and a lower-left corner cut on a diagonal, in
 * Metal look-and-feel colours. The outline colour depends on focus and enabled state, then the
 * body is filled, then an enabled thumb receives a checkerboard grip at (2,2) and a highlight
 * along its inner top and left edges. initIcons builds the two CheckerboardIcon patterns once in
 * the constructor; paintIcon picks the focused or the normal one on each call.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

class RangeSliderDownArrowIcon implements Icon {


  /**
   * Reads the Metal colours when called, so calling it again rebuilds both patterns from whatever
   * the current theme returns.
   */
  public void initIcons() {
    normalIcon = new CheckerboardIcon(10, 5,
                                      MetalLookAndFeel.getControlHighlight(),
                                      MetalLookAndFeel.getControlInfo(),
                                      MetalLookAndFeel.getControl());

    focusedIcon = new CheckerboardIcon(10, 5,
                                       MetalLookAndFeel.getPrimaryControl(),
                                       MetalLookAndFeel.getPrimaryControlDarkShadow(),
                                       MetalLookAndFeel.getPrimaryControlShadow());
  }

  private CheckerboardIcon normalIcon;
  private CheckerboardIcon focusedIcon;
  final TLcdMetalRangeSliderUI ui;

  public RangeSliderDownArrowIcon(TLcdMetalRangeSliderUI sliderUI) {
    ui = sliderUI;
    initIcons();
  }

  @Override
  public void paintIcon(Component component, Graphics graphics, int i, int j) {
    // The component must be a TLcdRangeSlider; any other component makes this cast throw.
    TLcdRangeSlider tLcdMetalRangeSlider = (TLcdRangeSlider) component;
    graphics.translate(i, j);
    // A focused slider and an enabled slider both get PrimaryControlInfo; only an unfocused,
    // disabled slider gets the dark shadow.
    if (tLcdMetalRangeSlider.hasFocus()) {
      graphics.setColor(MetalLookAndFeel.getPrimaryControlInfo());
    } else {
      graphics.setColor(tLcdMetalRangeSlider.isEnabled() ? MetalLookAndFeel.getPrimaryControlInfo() : MetalLookAndFeel.getControlDarkShadow());
    }
    // Outline: top edge, left side down to y=7, right side down to y=13, and a diagonal from (1,8)
    // to (12,14) that closes the cut corner.
    graphics.drawLine(1, 0, 12, 0);
    graphics.drawLine(0, 1, 0, 7);
    graphics.drawLine(13, 1, 13, 13);
    graphics.drawLine(1, 8, 12, 14);
    if (tLcdMetalRangeSlider.hasFocus()) {
      graphics.setColor(component.getForeground());
    } else {
      graphics.setColor(MetalLookAndFeel.getControl());
    }
    // The rectangle fills x 2..12, y 2..8; each row below starts two pixels further right (4, 6,
    // 8, 10, 12 for y 9..13), stepping along the diagonal.
    graphics.fillRect(2, 2, 11, 7);
    graphics.drawLine(4, 9, 12, 9);
    graphics.drawLine(6, 10, 12, 10);
    graphics.drawLine(8, 11, 12, 11);
    graphics.drawLine(10, 12, 12, 12);
    graphics.drawLine(12, 13, 12, 13);
    // A disabled thumb gets no grip pattern, so its body stays flat.
    if (tLcdMetalRangeSlider.isEnabled()) {
      if (tLcdMetalRangeSlider.hasFocus()) {
        focusedIcon.paintIcon(component, graphics, 2, 2);
      } else {
        normalIcon.paintIcon(component, graphics, 2, 2);
      }
    }
    // When disabled no new colour is set, so the two lines below are drawn in the body colour and
    // blend in.
    if (tLcdMetalRangeSlider.isEnabled()) {
      graphics.setColor(tLcdMetalRangeSlider.hasFocus() ? MetalLookAndFeel.getPrimaryControl() : MetalLookAndFeel.getControlHighlight());
    }
    graphics.drawLine(1, 1, 12, 1);
    graphics.drawLine(1, 2, 1, 7);
    graphics.translate(-i, -j);
  }

  @Override
  public int getIconWidth() {
    // The drawing spans x 0..13 and y 0..14, which fits inside this 14×16 box.
    return 14;
  }

  @Override
  public int getIconHeight() {
    return 16;
  }
}
