/*
 * Positions the range slider's tooltip: while the pointer drags it follows the mouse x on the
 * track, and when no drag is in progress snapToValue places it from the slider value and restarts
 * the tooltip timer.
 */
package com.luciad.internal.samples.common.filter.ui;

import java.awt.event.MouseEvent;

/**
 * Handles the dragging of the slider handles.
 */
class SliderDragHandler extends DragHandlerBase {

  final RangeSliderPanel slider;

  SliderDragHandler(RangeSliderPanel slider) {
    super(slider);
    this.slider = slider;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (isDragEnabled() && isSliderShowing()) {
      int x = e.getX();

      // Clamp x to the range 0 to slider width, so x = -5 becomes 0 and any x past the width
      // becomes the width.
      if (x > slider.slider.getWidth()) {
        x = slider.slider.getWidth();
      } else if (x < 0) {
        x = 0;
      }

      int posX = slider.getParent().getX() + slider.getX() + slider.slider.getX() + x;
      int height = slider.getParent().getY() + slider.getY() + slider.slider.getY() + slider.slider.getHeight();
      placeTooltip(height, posX);
    }
  }

  @Override
  protected void snapToValue() {
    if (!dragging && isSliderShowing()) {
      double sliderRange = slider.slider.getMaximum() - slider.slider.getMinimum();
      double ratio = slider.slider.getWidth() * slider.slider.getValue() / sliderRange;
      // The width is subtracted here and added back below, so posX ends up as the offsets plus
      // width * value / range, e.g. width 200, value 50, range 100 gives 100.
      ratio -= slider.slider.getWidth();

      int posX = (int) (slider.getX() + slider.slider.getX() + ratio);
      posX += slider.slider.getWidth();

      int height = slider.getParent().getY() + slider.getY() + slider.slider.getY() + slider.slider.getHeight();
      placeTooltip(height, posX);

      slider.tooltipTimer.restart();
    }
  }
}
