/*
 * Turns press-and-drag into a click for the new-object controller: a press is held back, and the
 * first drag replays it as press, release and click before forwarding drags as moves. A release
 * after a drag replays those steps at the release point; a release without a drag does nothing.
 */
package com.luciad.lucy.addons.map;

import com.luciad.view.gxy.controller.TLcdGXYNewController;

import java.awt.event.MouseEvent;

class NewObjectController extends TLcdGXYNewController {

  /**
   * Set by each press and cleared by the first drag; it stays set after a release without a drag.
   */
  private MouseEvent pressedEvent;

  @Override
  public void mouseClicked(MouseEvent aMouseEvent) {
  }

  @Override
  public void mousePressed(MouseEvent aMouseEvent) {
    pressedEvent = aMouseEvent;
  }

  @Override
  public void mouseReleased(MouseEvent aMouseEvent) {
    if (pressedEvent == null) {
      super.mousePressed( aMouseEvent );
      super.mouseReleased( aMouseEvent );
      super.mouseClicked( aMouseEvent );
    }
  }

  @Override
  public void mouseEntered(MouseEvent aMouseEvent) {
  }

  @Override
  public void mouseExited(MouseEvent aMouseEvent) {
  }

  @Override
  public void mouseDragged(MouseEvent aMouseEvent) {
    if( pressedEvent != null ) {
      super.mousePressed( pressedEvent );
      super.mouseReleased( pressedEvent );
      super.mouseClicked( pressedEvent );
      pressedEvent = null;
    }
    super.mouseMoved( aMouseEvent );
  }

  @Override
  public void mouseMoved(MouseEvent aMouseEvent) {
  }

}
