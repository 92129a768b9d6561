package com.luciad.internal.view.grouping;

import com.luciad.view.gxy.AbstractGXYView;

import java.awt.EventQueue;
import java.awt.Graphics;

/**
 * View that hands out a separate {@link Graphics} instance to the event dispatch thread
 * and to all other threads.
 */
public class BackgroundGraphicsView extends AbstractGXYView {
  /**
   * Field initializers run after super(...) returns, so the canvas must already exist by then.
   * Each thread kind gets its own copy made with create().
   */
  private Graphics dispatchGraphics = getCanvas().getGraphics().create();
  private Graphics backgroundGraphics = getCanvas().getGraphics().create();

  public BackgroundGraphicsView(int aInternalViewId) {
    super(aInternalViewId);
  }

  @Override
  public synchronized Graphics getGraphics() {
    if (dispatchGraphics == null || backgroundGraphics == null) {
      throw new RuntimeException("No Graphics instance available for background view.");
    }
    // The event dispatch thread gets its own instance; all other threads share the second one.
    if (EventQueue.isDispatchThread()) {
      return dispatchGraphics;
    }
    return backgroundGraphics;
  }
}
