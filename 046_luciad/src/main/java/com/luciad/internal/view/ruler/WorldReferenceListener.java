package com.luciad.internal.view.ruler;

import com.luciad.view.lightspeed.controller.ruler.TLspRulerController.MeasureMode;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Only flags the owner for a rebuild or a clear, and only in cartesian measure mode. No
 * measurement is changed here.
 */
final class WorldReferenceListener implements PropertyChangeListener {
  private final RulerController owner;

  WorldReferenceListener(RulerController aLspRulerManager) {
    owner = aLspRulerManager;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Listen for changes to the world reference. If the world reference changes, we need to update
    // the model reference
    if ("XYZWorldReference".equals(evt.getPropertyName())) {
      if (owner.measureMode == MeasureMode.MEASURE_CARTESIAN) {
        owner.updateModelReference();
        // If a model transformation exists after the reference update, measurements are rebuilt.
        // Otherwise they are cleared.
        if (owner.modelTransformation != null) {
          owner.rebuildPending = true;
        }
        else {
          owner.clearPending = true;
        }
      }
    }

    // Listen for changes to the view world transformation. The ruler is only cleared if the
    // type of the transformation changes between the two transformation types checked below.
    if ("viewXYZWorldTransformation".equals(evt.getPropertyName())) {
      if (owner.measureMode == MeasureMode.MEASURE_CARTESIAN && isTransformTypeChange(evt.getOldValue(), evt.getNewValue())) {
        owner.clearPending = true;
      }
    }
  }


  /**
   * True only for a switch between ViewProjections and TLspViewXYZWorldTransformation3D, in either
   * direction. Changes within one type, or null values, give false.
   */
  private boolean isTransformTypeChange(Object oldValue, Object newValue) {
    return oldValue instanceof ViewProjections && newValue instanceof TLspViewXYZWorldTransformation3D
           || (oldValue instanceof TLspViewXYZWorldTransformation3D && newValue instanceof ViewProjections);
  }
}
