/*
 * Icon that takes its size from the Slider.thumbWidth and Slider.thumbHeight UI defaults, falling
 * back to 15, and delegates painting to a background painter looked up for the slider's current
 * thumb state.
 */
package com.luciad.gui.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Size provider for a thumb that uses the {@link CircleThumbPainter} for painting.
 */
class ThumbIcon implements Icon
{
  private final Painter<JComponent> backgroundPainter;
  final TLcdCircleRangeSliderUI ui;

  ThumbIcon(TLcdCircleRangeSliderUI aUI)
  {
    ui = aUI;
    backgroundPainter = new CircleThumbPainter();
  }

  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY)
  {

    // The key includes the current thumb state, so each state can have its own painter, and the
    // circle painter is the fallback.
    @SuppressWarnings("unchecked")
    Painter<JComponent>  p = (Painter<JComponent>)TLcdCircleRangeSliderUI.getUIDefault("Slider:SliderThumb[" +
        ui.getThumbState() + "].backgroundPainter",backgroundPainter);

    // Painters draw from the origin, so the graphics is shifted to the icon position and shifted
    // back so that later painting is not offset.
    aGraphics.translate(aX,aY);
    p.paint((Graphics2D)aGraphics,ui.painterComponent,getIconWidth(),getIconHeight());
    aGraphics.translate(-aX,-aY);
  }

  public int getIconWidth()
  {
    Integer s = TLcdCircleRangeSliderUI.getUIDefault("Slider.thumbWidth", 15);
    return s;
  }

  public int getIconHeight()
  {
    Integer s = TLcdCircleRangeSliderUI.getUIDefault("Slider.thumbHeight", 15);
    return s;
  }
}
