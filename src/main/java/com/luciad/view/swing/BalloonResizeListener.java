/*
 * Resizes the balloon from its resize handle. A left press records the pointer position, and each
 * drag reports the balloon's size plus the pointer offset as a "balloon_size" property change.
 */
package com.luciad.view.swing;

import com.luciad.internal.view.balloon.BalloonPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

class BalloonResizeListener extends MouseAdapter implements MouseMotionListener {
  private int dragStartX, dragStartY;
  private BalloonPanel balloon;

  BalloonResizeListener( BalloonPanel aResizableBalloon ) {
    balloon = aResizableBalloon;
  }

  @Override
  public void mousePressed(MouseEvent evt) {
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
    Cursor cursor = Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR );
    balloon.setCursor( cursor );
    // The ID check in mousePressed leaves the start point unchanged for move events. This call
    // only consumes the event.
    mousePressed( evt );
    evt.consume();
  }

  @Override
  public void mouseDragged(MouseEvent evt) {
    Dimension prevSize = balloon.getSize();

    int w = balloon.getWidth();
    int h = balloon.getHeight();

    // Example: a 200x100 balloon, pressed at (3,4) and dragged to (13,2), is proposed as 210x98.
    int deltaX = evt.getX() - dragStartX;
    int deltaY = evt.getY() - dragStartY;

    w += deltaX;
    h += deltaY;

    balloon.firePropertyChange("balloon_size", prevSize, new Dimension(w, h));
    evt.consume();

    balloon.revalidate();
    balloon.repaint();
  }
}
