/*
 * Re-links an action when the layer stored under its key changes. The status listener moves from
 * the old layer to the new one, the action returns to update mode and its enabled state is
 * recomputed. The action is held only weakly; once it is collected, the next event unregisters
 * this listener for that property name.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class ActionLinkedLayerListener implements PropertyChangeListener {

  private WeakReference<AbstractTeaAction> actionRef = null;

  public ActionLinkedLayerListener(AbstractTeaAction action) {
    this.actionRef = new WeakReference<AbstractTeaAction>(action);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    AbstractTeaAction action = actionRef.get();
    if (action == null) {
      ALcyProperties props = (ALcyProperties) evt.getSource();
      props.removePropertyChangeListener(evt.getPropertyName(), this);
    } else {
      action.detachLayer((ILcdGXYLayer) evt.getOldValue());
      action.attachLayer((ILcdGXYLayer) evt.getNewValue());
      action.setUpdateMode();
      action.updateEnabled();
    }
  }

}
