/*
 * Filters mouse input so the GXY handler only sees dragging: a press is held back, the first drag
 * replays it as press, release and click, and later drags reach the handler as moves.
 */
package com.luciad.lucy.addons.map;

import java.awt.event.MouseEvent;

import com.luciad.view.gxy.input.GXYMouseHandler;

class ClickDragMouseListener extends GXYMouseHandler {
  private MouseEvent pendingPress;

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent mme) {
    pendingPress = mme;
  }

  @Override
  public void mouseReleased(MouseEvent mme) {
    // A release while a press is still held means no drag happened, so nothing is forwarded; after
    // a drag, the release is replayed as a full click at the release point.
    if (pendingPress == null) {
      super.mousePressed(mme);
      super.mouseReleased(mme);
      super.mouseClicked(mme);
    }
  }

  @Override
  public void mouseEntered(MouseEvent mme) {
  }

  @Override
  public void mouseExited(MouseEvent mme) {
  }

  @Override
  public void mouseDragged(MouseEvent mme) {
    // on the first drag, replay the stored press as a click before forwarding the move
    if (pendingPress != null) {
      super.mousePressed(pendingPress);
      super.mouseReleased(pendingPress);
      super.mouseClicked(pendingPress);
      pendingPress = null;
    }
    super.mouseMoved(mme);
  }

  @Override
  public void mouseMoved(MouseEvent mme) {
  }

}
