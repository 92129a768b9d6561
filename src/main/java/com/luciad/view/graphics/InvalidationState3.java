package com.luciad.view.graphics;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Internal object to store invalidation information for buffered
 * images used by the view.
 */
class InvalidationState3 implements Cloneable {
  /// Indicates whether the view was panned.
  private boolean panned = false;

  /// Accumulated x pan offset.
  private int panX = 0;
  /// Accumulated y pan offset.
  private int panY = 0;

  /// Indicates if the background image is containing valid data.
  private boolean backgroundValid = true;
  /// Indicates if the bodies image is containing valid data.
  private boolean bodiesValid = true;
  /// Indicates if the offscreen image is containing valid data.
  private boolean offscreenValid = true;
  /// Indicates if the cornerIcons are containing valid data.
  private boolean cornerIconsValid = true;

  /// Indicates the part of the background image which needs to be repainted.
  Rectangle invalidRegion = null;
  /// Indicates the part of the selection image which needs to be repainted.
  private Rectangle invalidSelectionRegion = null;
  /// List of waiting objects to be notified.
  private Vector waiters = new Vector();

  public InvalidationState3() {
    // A new state must be valid, with every flag true and no regions. updateView depends on this
    // when it swaps in a fresh state.
    if(isInvalid()) {
      throw new InternalError();
    }
  }

  /**
   * Reset invalidation state which forces a full repaint.
   */
  public void reset() {
    // Clears only the background flag. That is enough because isInvalid then reports true.
    setBackgroundValid(false);
  }

  public boolean isInvalid() {
    return panned || !backgroundValid || !bodiesValid || !offscreenValid || !cornerIconsValid || invalidRegion != null || invalidSelectionRegion != null;
  }

  public boolean isBackgroundValid() {
    return backgroundValid;
  }

  public void setBackgroundValid(boolean backgroundValid) {
    this.backgroundValid = backgroundValid;
  }

  public Rectangle getInvalidRegion() {
    return invalidRegion;
  }

  public void setInvalidRegion(Rectangle invalidRegion) {
    this.invalidRegion = invalidRegion;
  }

  public Rectangle getInvalidSelectionRegion() {
    return invalidSelectionRegion;
  }

  public void setInvalidSelectionRegion(Rectangle invalidSelectionRegion) {
    this.invalidSelectionRegion = invalidSelectionRegion;
  }

  public boolean isPanned() {
    return panned;
  }

  public void setPanned(boolean panned) {
    this.panned = panned;
  }

  public int getPanX() {
    return panX;
  }

  public void setPanX(int panX) {
    this.panX = panX;
  }

  public int getPanY() {
    return panY;
  }

  public void setPanY(int panY) {
    this.panY = panY;
  }

  public void addWaiter(Object o) {
    waiters.addElement(o);
  }

  /**
   * Wakes each waiter while holding its monitor, as Object.notify requires, then empties the list.
   */
  public void notifyWaiters() {
    for (int i = 0; i < waiters.size(); i++) {
      Object o = waiters.elementAt(i);
      synchronized (o) {
        o.notify();
      }
    }
    waiters.removeAllElements();
  }

  // combines current state
  public void merge(InvalidationState3 other) {
    // valid fields
    setBackgroundValid(this.isBackgroundValid() && other.isBackgroundValid());

    // invalid region
    Rectangle ir = getInvalidRegion();
    Rectangle oir = other.getInvalidRegion();
    if(ir == null) {
      setInvalidRegion(oir);
    } else if(oir == null) {
      setInvalidRegion(ir);
    } else {
      setInvalidRegion(oir.union(ir));
    }

    // invalid selection region
    Rectangle isr = getInvalidSelectionRegion();
    Rectangle oisr = other.getInvalidSelectionRegion();
    if(isr == null) {
      setInvalidSelectionRegion(oisr);
    } else if(oisr == null) {
      setInvalidSelectionRegion(isr);
    } else {
      setInvalidSelectionRegion(oisr.union(isr));
    }

    // handle panning
    setPanned(isPanned() || other.isPanned());
    // Offsets add only when either side panned. For example (3,0) merged with (2,-1) gives (5,-1).
    // If neither panned, both are set to 0.
    if(isPanned()) {
      setPanX(getPanX() + other.getPanX());
      setPanY(getPanY() + other.getPanY());
    } else {
      setPanX(0);
      setPanY(0);
    }

    // waiting threads
    for (int i = 0; i < other.waiters.size(); i++) {
      waiters.addElement(other.waiters.elementAt(i));
    }
  }

  @Override
  protected Object clone() {
    try {
      InvalidationState3 cloned = (InvalidationState3)super.clone();
      // Rectangles are mutable, so they are copied deeply. The waiters Vector stays shared with
      // the original after the clone.
      cloned.invalidRegion = this.invalidRegion == null ? null : new Rectangle(this.invalidRegion);
      cloned.invalidSelectionRegion = this.invalidSelectionRegion == null ? null : new Rectangle(this.invalidSelectionRegion);
      return cloned;
    } catch (CloneNotSupportedException e1) {
      throw new InternalError();
    }
  }

  @Override
  public String toString() {
    return super.toString() +
        " valid[background=" + backgroundValid +
        ",bodies=" + bodiesValid +
        ",offscreen=" + offscreenValid +
        ",cornericons=" + cornerIconsValid +
        "] panned[" + panned + ",x=" + panX + ",y=" + panY +
        "] invalidRegion[" + invalidRegion +
        "] invalidSelectionRegion[" + invalidSelectionRegion + "]";
  }
}
