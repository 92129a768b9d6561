package com.luciad.lucy.map;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.BasicGXYView;

import java.beans.PropertyChangeEvent;

/**
 * {@link BasicGXYView} that supports snapping.
 */
public class SnappingGxyView extends BasicGXYView implements Snappable {

  private boolean snappingOn = true;

  public SnappingGxyView() {
    super();
  }

  public SnappingGxyView(ILcdModel aModel) {
    super(aModel);
  }

  /**
   * Returns whether snapping is on or off.
   */
  @Override
  public boolean isSnappingOn() {
    return snappingOn;
  }

  /**
   * Sets whether snapping is on or off.
   *
   * @param aSnappingOn <code>true</code> to enable snapping, <code>false</code> to disable snapping.
   */
  @Override
  public void setSnappingOn(boolean aSnappingOn) {
    if (snappingOn != aSnappingOn) {
      // The event is built before assignment so it carries the old value. It is fired only on an
      // actual change.
      PropertyChangeEvent event = new PropertyChangeEvent(this, "snappingOn", snappingOn, aSnappingOn);
      snappingOn = aSnappingOn;
      firePropertyChangeEvent(event);
    }
  }
}
