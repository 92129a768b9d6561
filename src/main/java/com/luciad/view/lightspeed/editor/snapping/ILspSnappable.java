package com.luciad.view.lightspeed.editor.snapping;

import java.beans.PropertyChangeListener;

/**
 * This interface allows objects to be marked, so they become snap targets.
 */
public interface ILspSnappable {

  /**
   * Reports whether this object is currently marked as a snap target.
   */
  public boolean isSnapTarget();

  public void setSnapTarget(boolean aToggle);

  public void addPropertyChangeListener(PropertyChangeListener aListener);

  public void removePropertyChangeListener(PropertyChangeListener aListener);

}
