package com.luciad.gui.swing;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Painter;
import javax.swing.SwingConstants;

/**
 * Paints the slider track and the filled part up to the current value.
 */
class SliderTrackPainter implements Painter
{
  final TLcdCircleRangeSliderUI ui;

  SliderTrackPainter(TLcdCircleRangeSliderUI aUI)
  {
    ui = aUI;
  }

  /**
   * Apply a 3 pixel inset and paints the track.
   * @param g the <code>Graphics</code> object to paint with
   * @param c the <code>JComponent</code> Painters have references to
   * @param aWidth the width of the Region we'll be painting
   * @param aHeight the height of the Region we'll be painting
   */
  public void paintTrackWithInset(Graphics2D g, JComponent c,int aWidth,int aHeight)
  {
    int trackHorizontalInset = 3;
    // Shifting left by the inset while widening by twice the inset lets the track stick out 3
    // pixels on both sides.
    g.translate(-trackHorizontalInset, 0);
    // Paint the track inset by trackHorizontalInset pixels at both sides
    paintTrack(g, (JSlider)c,aWidth + 2* trackHorizontalInset,aHeight);
    // The translation is undone so that the caller's graphics are left as they were.
    g.translate(trackHorizontalInset,0);
  }

  private void paintTrack(Graphics2D g, JSlider slider, int aWidth, int aHeight)
  {
    Color backgroundColor = ui.getBackgroundColor();
    Color foreground = ui.getValueColor(backgroundColor);
    int y = aHeight / 2;
    int value,thumbWidth;
    final int trackThickness = 3;
    final int valueThickness = 5;

    g.setColor(backgroundColor);
    g.fillRect(0,y - trackThickness/2,aWidth - 1,trackThickness);

    y = y-valueThickness/2;
    g.setColor(foreground);
    BoundedRangeModel m = slider.getModel();
    double range = m.getMaximum() - m.getMinimum();
    double pos = m.getValue() - m.getMinimum();
    // When maximum equals minimum the range is 0 and the percentage is NaN or infinite.
    double percentage = pos/range;
    // A vertical slider fills the value from the right side.
    boolean lInverted = slider.getOrientation() == SwingConstants.VERTICAL;

    if (lInverted)
    {
      // At 25% on a width of 101 the fill starts at 75 and runs to the right.
      value = (int)Math.round((1 - percentage) * (aWidth-1));
      thumbWidth = aWidth-1-value;
      g.fillRect(value,y,thumbWidth,valueThickness);
    }
    else
    {
      value = 0;
      thumbWidth = (int)Math.round(percentage * (aWidth-1));
      g.fillRect(value,y,thumbWidth,valueThickness);
    }
  }

  public void paint(Graphics2D g, Object object, int width, int height)
  {
    paintTrackWithInset(g, (JComponent)object, width, height);
  }
}
