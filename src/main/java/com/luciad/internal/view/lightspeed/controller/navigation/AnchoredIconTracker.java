package com.luciad.internal.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ALspViewAdapter;

import java.awt.Point;

/**
 * A tracker for anchored icons ({@link ILcdAnchoredIcon}).
 */
public class AnchoredIconTracker extends ALspViewAdapter {

  private static final Object LOCK = new Object();

  private ILcdAnchoredIcon anchoredIcon;
  private Point location;

  /**
   * Creates a new tracker for the given anchored icon.
   *
   * @param aIcon the anchored icon that will be tracked.
   */
  public AnchoredIconTracker(ILcdAnchoredIcon aIcon) {
    anchoredIcon = aIcon;
  }


  public void updateLocation(ILcdPoint aPoint) {
    // Coordinates are truncated toward zero. For example, (3.9, -2.4) becomes (3, -2).
    setLocation((int) aPoint.getX(), (int) aPoint.getY());
  }

  public void setLocation(int aX, int aY) {
    // A new Point is stored each time, so a Point handed out earlier is never mutated here.
    location = new Point(aX, aY);
  }
}
