package com.luciad.lucy.map;

/**
 * <p>Interface for layers whose elements can be snapped to by GUI components. This allows
 * elements close to the mouse to be picked for snapping.
 */
public interface Snappable {

  /**
   * Returns if the layer wants a precision snap for the elements that it paints.
   *
   * @return <code>true</code> if the layer wants to be snapped by the GUI; <code>false</code> otherwise.
   */
  public boolean isSnappable();

  /**
   * Set if the layer wants a precision snap for the elements that it paints.
   *
   * @param aSnappable <code>true</code> if the layer wants to be snapped by the GUI; <code>false</code> otherwise.
   */
  public void setSnappable(boolean aSnappable);
}
