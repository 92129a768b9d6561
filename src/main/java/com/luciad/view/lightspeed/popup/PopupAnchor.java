package com.luciad.view.lightspeed.popup;

import java.awt.Point;

/**
 * Denotes the location at which a selection popup is anchored.
 */
public abstract class PopupAnchor {
  private Point location;

  protected PopupAnchor(Point aLocation) {
    location = aLocation;
  }

  /**
   * The location at which the popup menu is requested.
   *
   * @return the requested location of the popup menu
   */
  public Point getLocation() {
    return location;
  }

  /**
   * @param aObject an item to compare with.
   * @return <code>true</code> when other object <code>Equals</code> this object.
   */
  @Override
  public boolean equals(Object aObject) {
    // Equality depends only on the location. Anchors of different subclasses with equal locations
    // compare equal.
    if (this == aObject) return true;
    if (!(aObject instanceof PopupAnchor)) return false;
    PopupAnchor that = (PopupAnchor) aObject;
    if (location != null ? !location.equals(that.location) : that.location != null) return false;
    return true;
  }

  /**
   * @return the hash code of this object.
   */
  @Override
  public int hashCode() {
    // Stays consistent with equals. A null location hashes to 0.
    return location != null ? location.hashCode() : 0;
  }
}
