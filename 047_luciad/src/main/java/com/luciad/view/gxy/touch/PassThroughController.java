/*
 * Installed by the ruler as the next controller of its active sub-controller, so AWT events that
 * sub-controller passes on reach the ruler's own next controller.
 */
package com.luciad.view.gxy.touch;

import com.luciad.input.TouchEventListener;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.interaction.AbstractGXYController;

import java.awt.AWTEvent;
import java.awt.Graphics;

class PassThroughController extends AbstractGXYController implements TouchEventListener {

  final Ruler ruler;

  PassThroughController(Ruler ruler) {
    this.ruler = ruler;
  }

  // Lifecycle and painting are left to the ruler

  @Override
  public void startInteraction(ILcdGXYView gxyView) {
  }

  @Override
  public void terminateInteraction(ILcdGXYView gxyView) {
  }

  @Override
  public void paint(Graphics graphics) {
  }

  @Override
  public void handleAWTEvent(AWTEvent event) {
    // Read on every event, so a later change of the ruler's next controller is picked up; with
    // none set, the event is dropped.
    if (ruler.getNextGXYController() != null) {
      ruler.getNextGXYController().handleAWTEvent(event);
    }
  }
}
