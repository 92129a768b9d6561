package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.BoundsSource;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This listener, added to a GXYView, switches map scale min and max between units of measure of
 * different world references.
 */
class WorldReferenceChangeListener implements PropertyChangeListener {

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // All other property changes are ignored.
    if ("XYWorldReference".equals(evt.getPropertyName())) {
      ILcdGXYView view = (ILcdGXYView) evt.getSource();
      BoundsSource oldValue = (BoundsSource)evt.getOldValue();
      BoundsSource newValue = (BoundsSource)evt.getNewValue();
      // If either reference is null, the limits stay as they are. A minimum of 0.0 and a maximum
      // of Double.MAX_VALUE are never converted.
      if (oldValue != null && newValue != null) {
        //modify the map scale min and max with the unit of measure.
        if (view.getMinScale() != 0.0) {
          // Goes from the old unit to the new one. With units 1 and 1000, a minimum of 0.5 becomes
          // 500.
          view.setMinScale(ScaleUtil.scaleByUnit(ScaleUtil.unscaleByUnit(view.getMinScale(), oldValue), newValue));
        }
        if (view.getMaxScale() != Double.MAX_VALUE) {
          view.setMaxScale(ScaleUtil.scaleByUnit(ScaleUtil.unscaleByUnit(view.getMaxScale(), oldValue), newValue));
        }
      }
    }
  }
}
