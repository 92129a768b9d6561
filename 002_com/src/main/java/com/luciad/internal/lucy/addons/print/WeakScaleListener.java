/*
 * Forwards print-scale property changes to a ScaleLabel held only weakly, so the property set does
 * not keep the label alive. Once the label is collected, the next event makes the listener
 * unregister itself.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.PropertySet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakScaleListener implements PropertyChangeListener {

  private WeakReference<ScaleLabel> labelRef = null;

  public WeakScaleListener(ScaleLabel label) {
    labelRef = new WeakReference<ScaleLabel>(label);
  }

  public void propertyChange(PropertyChangeEvent pEvent) {
    ScaleLabel label = labelRef.get();
    PropertySet properties = (PropertySet) pEvent.getSource();
    if (label == null) {
      properties.removePropertyChangeListener(pEvent.getPropertyName(), this);
    } else {
      // The label's current value is the default passed to getDouble, used when the property
      // yields no double.
      label.value = properties.getDouble(pEvent.getPropertyName(), label.value);
      label.updateText();
    }
  }
}
