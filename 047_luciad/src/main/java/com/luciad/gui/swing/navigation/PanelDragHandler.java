/*
 * Turns left-button presses, drags and releases on a PanPanel into panning. It sets the panel's
 * dragging flag and direction layer, stores the mouse vector and publishes it scaled by the
 * panel's maximum extents. onPanning fires on press and onPanEnded on release.
 */
package com.luciad.gui.swing.navigation;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.event.MouseInputAdapter;

class PanelDragHandler extends MouseInputAdapter {
  final PanPanel owner;

  PanelDragHandler(PanPanel panPanel) {
    owner = panPanel;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Compares the whole modifier mask, so a press with a modifier key held or another button down
    // is ignored.
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
      if (!owner.dragging) {
        owner.dragging = true;
        owner.directionLayer.setVisible(true);
      }
      if (owner.dragging) {
        owner.storeMouseVector(e);
        owner.updateDragStartAngle();
        // Example: a vector of (20, -10) with maxima of 40 and 40 gives the normalized point (0.5,
        // -0.25).
        owner.setNormalizedPoint(new Point2D.Double(owner.mouseVectorX / owner.getMaxX(), owner.mouseVectorY / owner.getMaxY()));
        owner.onPanning();
        owner.repaint();
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK && owner.dragging) {
      owner.dragging = false;
      // Zeroing the stored vector resets the pan state before the next press.
      owner.mouseVectorX = 0;
      owner.mouseVectorY = 0;
      owner.directionLayer.setVisible(false);
      owner.onPanEnded();
      owner.repaint();
    }

  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
      if (owner.dragging) {
        owner.storeMouseVector(e);
        owner.updateDragStartAngle();
        owner.setNormalizedPoint(new Point2D.Double(owner.mouseVectorX / owner.getMaxX(), owner.mouseVectorY / owner.getMaxY()));
        owner.repaint();
      }
    }
  }
}
