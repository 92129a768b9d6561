/*
 * Paints the compass pan-direction icon turned about the owner's center by minus dragStartAngle,
 * which is updated from the clamped mouse vector while panning.
 */
package com.luciad.gui.swing.navigation;

import com.luciad.internal.gui.icon.IconPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class CompassDirectionLayer extends IconPanel {

  final CompassPanel owner;

  CompassDirectionLayer(CompassPanel owner) {
    this.owner = owner;
  }

  public void paint(Graphics graphics) {
    AffineTransform at = ((Graphics2D) graphics).getTransform();
    at.concatenate(owner.dragRotationTransform());
    ((Graphics2D) graphics).setTransform(at);
    super.paint(graphics);
  }

}
