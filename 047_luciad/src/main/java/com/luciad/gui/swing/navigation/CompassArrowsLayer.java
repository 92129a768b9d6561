/*
 * Paints the compass arrows icon so it turns with the compass. The owner's rotationTransform is
 * concatenated onto the graphics transform, which turns drawing by fAngle about the panel center,
 * and bicubic interpolation is used while the icon is drawn.
 */
package com.luciad.gui.swing.navigation;

import com.luciad.internal.gui.icon.IconPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

class CompassArrowsLayer extends IconPanel {

  final CompassPanel owner;

  CompassArrowsLayer(CompassPanel owner) {
    this.owner = owner;
  }

  public void paint(Graphics graphics) {
    Graphics2D g2d = (Graphics2D) graphics;
    AffineTransform at = g2d.getTransform();
    at.concatenate(owner.rotationTransform());
    g2d.setTransform(at);
    Object interpolation = g2d.getRenderingHint(RenderingHints.KEY_INTERPOLATION);
    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    super.paint(graphics);
    // Puts the previous interpolation hint back; when none was set beforehand, nearest-neighbor is
    // written in its place.
    if (interpolation == null) {
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
    } else {
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
    }
  }

}
