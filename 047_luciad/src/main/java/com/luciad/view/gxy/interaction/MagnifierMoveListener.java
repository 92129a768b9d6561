package com.luciad.view.gxy.interaction;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Listens to position changes of a window. This listener is used to update the location of the magnifier so that it moves along
 * with the window.
 *
 */
class MagnifierMoveListener implements ComponentListener {
  /**
   * This is the magnifier that is repositioned every time the watched window moves.
   */
  final Magnifier magnifier;

  /**
   * Constructs a MagnifierMoveListener that will update the location of the magnifier
   * that follows it.
   * @param magnifier the magnifier whose location follows the window.
   */
  MagnifierMoveListener(Magnifier magnifier) {
    this.magnifier = magnifier;
  }

  @Override
  public void componentResized(ComponentEvent e) {
  }

  /**
   * Only moves matter. Resizing the window does not shift the view's screen position, which is
   * what the magnifier location is based on.
   */
  @Override
  public void componentMoved(ComponentEvent e) {
    magnifier.updateLocation();

  }

  @Override
  public void componentShown(ComponentEvent e) {
  }

  @Override
  public void componentHidden(ComponentEvent e) {
  }

}
