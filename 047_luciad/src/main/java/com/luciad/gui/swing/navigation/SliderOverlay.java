/*
 * Paints the slider indicator shifted vertically by the owner's current offset, by appending the
 * owner's translation to the graphics transform before the icon is drawn.
 */
package com.luciad.gui.swing.navigation;

import com.luciad.internal.gui.icon.IconPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class SliderOverlay extends IconPanel {
  final ZoomSlider owner;

  SliderOverlay(ZoomSlider zoomSlider) {
    owner = zoomSlider;
  }

  @Override
  public void paint(Graphics aGraphics) {
    AffineTransform transform = ((Graphics2D) aGraphics).getTransform();
    transform.concatenate(owner.createOffsetTransform());
    ((Graphics2D) aGraphics).setTransform(transform);
    super.paint(aGraphics);
  }
}
