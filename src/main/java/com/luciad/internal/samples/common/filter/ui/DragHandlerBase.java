/*
 * Makes the tooltip of a vertical range slider follow the slider. Mouse press and release toggle
 * the dragging flag, and drags move the tooltip with the pointer. Value changes, and the release,
 * place it beside the thumb and restart the panel's tooltip timer. Positions are sums of the
 * parent, panel and slider offsets, taken at the slider's right edge, and placeTooltip sets the
 * text and queues the move on the event dispatch thread.
 */
package com.luciad.internal.samples.common.filter.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the tooltip of a vertical {@link RangeSliderPanel} with the slider's current value: next
 * to the mouse while the thumb is dragged, and next to the thumb when the value changes otherwise.
 * {@link SliderDragHandler} does the same below a horizontal slider.
 */
class DragHandlerBase extends MouseAdapter implements ChangeListener {

  final RangeSliderPanel panel;
  /**
   * True between a mouse press and the following release on the slider.
   */
  boolean dragging;

  DragHandlerBase(RangeSliderPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    dragging = true;
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    // The flag is cleared before snapping, because snapToValue does nothing while dragging is
    // true.
    dragging = false;
    snapToValue();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (isDragEnabled() && isSliderShowing()) {
      // The y is clamped to the slider height so the tooltip stays along the track.
      int y = Math.max(0, Math.min(e.getY(), panel.slider.getHeight()));
      // Adding the parent, panel and slider x and the slider width puts the tooltip just right of
      // the slider, in the coordinates of the panel parent's own parent.
      int left = panel.getParent().getX() + panel.getX() + panel.slider.getX() + panel.slider.getWidth();
      int top = panel.getParent().getY() + panel.getY() + panel.slider.getY() + y;
      placeTooltip(top, left);
    }
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    snapToValue();
  }

  /**
   * Places the tooltip next to the thumb, unless the thumb is being dragged.
   */
  protected void snapToValue() {
    if (!dragging && isSliderShowing()) {
      double sliderRange = panel.slider.getMaximum() - panel.slider.getMinimum();
      // A zero range gives a ratio of 0 rather than a division by zero. For example, with min 0,
      // max 100, value 25 and height 200, the ratio 0.25 flips to 0.75, so top lies 150 pixels
      // below the slider's top.
      double ratio = sliderRange == 0 ? 0 : (panel.slider.getValue() - panel.slider.getMinimum()) / sliderRange;
      // A vertical slider has its minimum at the bottom, unless it is inverted.
      if (!panel.slider.getInverted()) {
        ratio = 1 - ratio;
      }
      int left = panel.getParent().getX() + panel.getX() + panel.slider.getX() + panel.slider.getWidth();
      int top = panel.getParent().getY() + panel.getY() + panel.slider.getY() + (int) (ratio * panel.slider.getHeight());
      placeTooltip(top, left);
      panel.tooltipTimer.restart();
    }
  }

  final boolean isDragEnabled() {
    return panel.slider.isEnabled();
  }

  final boolean isSliderShowing() {
    return panel.slider.isShowing() && panel.getParent() != null;
  }

  /**
   * Puts the label of the slider's current value in the tooltip and moves the tooltip to the given
   * position, on the event dispatch thread.
   */
  final void placeTooltip(int aTop, int aLeft) {
    // The value shown is the filter source's possible value for the range model's property at the
    // slider's integer position, which the panel's label function then turns into text.
    Object value = panel.source.getPossibleValue(panel.rangeModel.getProperty(), panel.slider.getValue());
    panel.tooltip.setTipText(panel.labelFunction.apply(value));
    // The new bounds go through a BoundsUpdater queued with invokeLater, so it runs after the
    // current event has been handled.
    SwingUtilities.invokeLater(new BoundsUpdater(this, aLeft, aTop));
  }
}
