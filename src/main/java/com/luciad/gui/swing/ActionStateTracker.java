/*
 * Color map listener that refreshes an action's enabled state while holding the action only
 * weakly, so the listener does not keep the action alive. Once the action is collected, the next
 * event removes this listener from its source, which must therefore be a ColorMap.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import com.luciad.util.ColorMap;

class ActionStateTracker implements PropertyChangeListener {
  private WeakReference actionRef;

  public ActionStateTracker(ColorMapAction action) {
    this.actionRef = new WeakReference(action);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    ColorMapAction action = (ColorMapAction) actionRef.get();
    if (action != null) {
      action.updateEnabled();
    } else {
      ((ColorMap) evt.getSource()).removePropertyChangeListener(this);
    }
  }
}
