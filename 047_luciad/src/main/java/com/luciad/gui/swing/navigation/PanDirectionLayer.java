/*
 * Paints the pan-direction icon turned about the PanPanel's center by dragStartAngle, which
 * PanPanel.updateDragStartAngle derives from the stored mouse vector.
 */
package com.luciad.gui.swing.navigation;

import com.luciad.internal.gui.icon.IconPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

class PanDirectionLayer extends IconPanel {

  final PanPanel owner;

  PanDirectionLayer( PanPanel owner ) {
    this.owner = owner; 
  }

  public void  paint(Graphics graphics) {
        AffineTransform at = ((Graphics2D) graphics).getTransform();
        at.concatenate(owner.dragRotationTransform());
        ((Graphics2D)graphics).setTransform(at);
        super.paint(graphics);
      }

}
