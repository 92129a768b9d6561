/*
 * Watches the host container given to RangeFilterPanel and, when that panel itself is added or
 * removed, adds or removes the panel's secondary slider and both sliders' tooltips in the same
 * container.
 */
package com.luciad.internal.samples.common.filter.ui;

import com.luciad.gui.swing.TLcdOverlayLayout;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class PanelAttachListener implements ContainerListener {
  final RangeFilterPanel panel;

  PanelAttachListener(RangeFilterPanel panel) {
    this.panel = panel;
  }

  @Override
  public void componentAdded(ContainerEvent e) {
    if (e.getChild() == panel) {
      // The date slider is docked at the top of the overlay, while the tooltips get NO_LAYOUT so
      // the layout does not place them.
      panel.container.add(panel.secondarySlider, TLcdOverlayLayout.Location.NORTH);
      panel.container.add(panel.secondarySlider.getTooltip(), TLcdOverlayLayout.Location.NO_LAYOUT);
      panel.container.add(panel.primarySlider.getTooltip(), TLcdOverlayLayout.Location.NO_LAYOUT);
      // Z-order 0 is the frontmost position, so the tooltips paint above the panel; the primary
      // tooltip is moved last and ends up on top.
      panel.container.setComponentZOrder(panel.secondarySlider.getTooltip(), 0);
      panel.container.setComponentZOrder(panel.primarySlider.getTooltip(), 0);
    }
  }

  @Override
  public void componentRemoved(ContainerEvent e) {
    if (e.getChild() == panel) {
      panel.container.remove(panel.secondarySlider);
      panel.container.remove(panel.secondarySlider.getTooltip());
      panel.container.remove(panel.primarySlider.getTooltip());
    }
  }
}
