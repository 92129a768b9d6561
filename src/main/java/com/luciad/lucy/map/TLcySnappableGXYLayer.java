package com.luciad.lucy.map;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyChangeEvent;

/**
 * <code>TLcySnappableGXYLayer</code> is a default implementation for <code>ILcySnappable</code> layers.
 *
 * @see ILcySnappable
 */
public class TLcySnappableGXYLayer extends TLcdGXYLayer implements ILcySnappable {

  /**
   * Snapping is on for a newly created layer.
   */
  private boolean snappingOn = true;

  /**
   * Creates a new snappable layer.
   */
  public TLcySnappableGXYLayer() {
  }

  /**
   * Creates layer wrapping the given model.
   * @param aModel the <code>ILcdModel</code> instance to be visualized by the layer.
   */
  public TLcySnappableGXYLayer(ILcdModel aModel) {
    super(aModel);
  }


  @Override
  public boolean isSnappingOn() {
    return snappingOn;
  }

  @Override
  public void setSnappingOn(boolean aSnappingOn) {
    if (snappingOn != aSnappingOn) {
      // The event is built before the field changes so it carries the old value; nothing is fired
      // when the value is unchanged.
      PropertyChangeEvent event = new PropertyChangeEvent(this, "snappingOn", snappingOn, aSnappingOn);
      snappingOn = aSnappingOn;
      firePropertyChangeEvent(event);
    }
  }
}
