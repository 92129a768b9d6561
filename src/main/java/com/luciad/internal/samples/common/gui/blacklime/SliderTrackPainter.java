package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.WeakHashMap;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.Painter;
import javax.swing.SwingConstants;

/**
 * Paints a JSlider track as a middle horizontal line in the track color, then draws over the part
 * up to the current value in the thumb color. The component must be a JSlider. The last ratio
 * painted for each slider is kept, and a repaint is requested when it changes.
 */
class SliderTrackPainter implements Painter {
  private final Color thumbColor;
  private final Color trackColor;
  /**
   * Weak keys let a discarded slider drop out of the map.
   */
  private final WeakHashMap<JSlider, Double> lastRatios = new WeakHashMap<>();

  public SliderTrackPainter(Color thumbColor, Color trackColor) {
    this.thumbColor = thumbColor;
    this.trackColor = trackColor;
  }

  public void paintTrack(Graphics2D g2d, JComponent component, int width, int height) {
    // Draw slider track.
    g2d.setColor(trackColor);
    // Middle row; e.g. height 9 gives row 4.
    int y = (height - 1) / 2;
    g2d.drawLine(0, y, width - 1, y);

    // Draw the filled part of the track up to the current value.
    JSlider slider = (JSlider) component;
    BoundedRangeModel model = slider.getModel();
    // Fraction of the range used; e.g. min 0, max 100 and value 25 give 0.25.
    double ratio = (double) (model.getValue() - model.getMinimum()) / (model.getMaximum() - model.getMinimum());
    // A slider that is either vertical or inverted, but not both, fills from the right end. With
    // width 101 and ratio 0.25 that spans 75 to 100, otherwise 0 to 25.
    boolean paintUpside = (slider.getOrientation() == SwingConstants.VERTICAL) ^ slider.getInverted();
    g2d.setColor(thumbColor);
    if (paintUpside)
      g2d.drawLine((int) Math.round((1 - ratio) * (width - 1)), y, width - 1, y);
    else
      g2d.drawLine(0, y, (int) Math.round(ratio * (width - 1)), y);

    // Repaint if needed.
    Double prevRatio = lastRatios.get(slider);
    // The Double is unboxed, so the values are compared. The first paint of a slider only records
    // its ratio.
    if (prevRatio != null && prevRatio != ratio)
      slider.repaint();
    lastRatios.put(slider, ratio);
  }

  public void paint(Graphics2D graphics2D, Object o, int i, int i1) {
    paintTrack(graphics2D, (JComponent) o, i, i1);
  }
}
