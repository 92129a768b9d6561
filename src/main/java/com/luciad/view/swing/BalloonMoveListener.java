/*
 * Lets the user drag the balloon panel. A press records the pointer position, and each drag
 * reports a proposed new location as a "balloon_location" property change instead of moving the
 * panel itself.
 */
package com.luciad.view.swing;

import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.internal.view.balloon.BalloonPanel;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

class BalloonMoveListener extends MouseAdapter implements MouseMotionListener {
  private int dragStartX, dragStartY;
  private BalloonPanel balloon;
  private boolean dragging = false;

  BalloonMoveListener( BalloonPanel aResizableBalloon ) {
    balloon = aResizableBalloon;
  }

  @Override
  public void mousePressed(MouseEvent evt) {
    dragging = true;
    if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
      if (SwingUtilities.isLeftMouseButton(evt)) {
        // Remember the locations to perform proper dragging.
        dragStartX = evt.getX();
        dragStartY = evt.getY();
      }
    }
    evt.consume();
  }

  @Override
  public void mouseMoved(MouseEvent evt) {
    // Moves only happen with no button held. This clears the flag, so only a drag after a fresh
    // press proposes a location.
    dragging = false;
    balloon.setCursor(MoveCursors.getMoveCursor());
    evt.consume();
  }

  @Override
  public void mouseDragged(MouseEvent evt) {

    if ( dragging ) {
      Point prevLoc = balloon.getLocation();

      // Example: pressing at (10,5) and then dragging to (14,8) gives a delta of (4,3). A panel at
      // (100,50) is then proposed at (104,53).
      int deltaX = evt.getX() - dragStartX;
      int deltaY = evt.getY() - dragStartY;
      int x = balloon.getLocation().x;
      x += deltaX;
      int y = balloon.getLocation().y;
      y += deltaY;

      balloon.firePropertyChange("balloon_location", prevLoc, new Point(x, y));
      evt.consume();

      balloon.revalidate();
      balloon.repaint();
    }
  }
}
