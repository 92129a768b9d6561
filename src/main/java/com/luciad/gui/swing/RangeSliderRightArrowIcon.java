/*
 * Paints a 16×14 slider thumb with a square left part and its lower-right corner cut on a
 * diagonal, in Metal look-and-feel colours. The outline colour depends on focus and enabled state,
 * then the body is filled, then an enabled thumb receives a checkerboard grip at (2,2) and a
 * highlight along its inner left and top edges. initIcons builds the two CheckerboardIcon patterns
 * once in the constructor; paintIcon picks the focused or the normal one by focus.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.plaf.metal.MetalLookAndFeel;

class RangeSliderRightArrowIcon implements Icon {


  /**
   * Reads the Metal colours when called, so calling it again rebuilds both patterns from whatever
   * the current theme returns.
   */
  public void initIcons() {
    normalIcon = new CheckerboardIcon(7, 9,
                                      MetalLookAndFeel.getControlHighlight(),
                                      MetalLookAndFeel.getControlInfo(),
                                      MetalLookAndFeel.getControl());

    focusedIcon = new CheckerboardIcon(7, 9,
                                       MetalLookAndFeel.getPrimaryControl(),
                                       MetalLookAndFeel.getPrimaryControlDarkShadow(),
                                       MetalLookAndFeel.getPrimaryControlShadow());
  }

  private CheckerboardIcon normalIcon;
  private CheckerboardIcon focusedIcon;
  final TLcdMetalRangeSliderUI ui;

  public RangeSliderRightArrowIcon(TLcdMetalRangeSliderUI sliderUI) {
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
    // Outline: top edge out to x=14, left side, bottom edge to x=8, and a diagonal from (15,1)
    // down to (9,12) closing the cut corner.
    graphics.drawLine(1, 0, 14, 0);
    graphics.drawLine(0, 1, 0, 12);
    graphics.drawLine(1, 13, 8, 13);
    graphics.drawLine(15, 1, 9, 12);
    if (tLcdMetalRangeSlider.hasFocus()) {
      graphics.setColor(component.getForeground());
    } else {
      graphics.setColor(MetalLookAndFeel.getControl());
    }
    // The rectangle fills x 1..8, y 1..12; each column to its right starts at y=1 and ends two
    // pixels higher (y 11, 9, 7, 5, 3, 1 for x 9..14), which follows the diagonal.
    graphics.fillRect(1, 1, 8, 12);
    graphics.drawLine(9, 1, 9, 11);
    graphics.drawLine(10, 1, 10, 9);
    graphics.drawLine(11, 1, 11, 7);
    graphics.drawLine(12, 1, 12, 5);
    graphics.drawLine(13, 1, 13, 3);
    graphics.drawLine(14, 1, 14, 1);
    // A disabled thumb gets no grip pattern, so its body stays flat.
    if (tLcdMetalRangeSlider.isEnabled()) {
      if (tLcdMetalRangeSlider.hasFocus()) {
        focusedIcon.paintIcon(component, graphics, 2, 2);
      } else {
        normalIcon.paintIcon(component, graphics, 2, 2);
      }
    }
    // The highlight lines are drawn only inside this branch, so a disabled thumb shows no inner
    // highlight at all.
    if (tLcdMetalRangeSlider.isEnabled()) {
      graphics.setColor(tLcdMetalRangeSlider.hasFocus() ? MetalLookAndFeel.getPrimaryControl() : MetalLookAndFeel.getControlHighlight());

      graphics.drawLine(1, 1, 1, 12);
      graphics.drawLine(2, 1, 14, 1);
    }
    graphics.translate(-i, -j);
  }

  @Override
  public int getIconWidth() {
    // The drawing reaches x=15 and y=13, exactly filling this 16×14 box.
    return 16;
  }

  @Override
  public int getIconHeight() {
    return 14;
  }
}
