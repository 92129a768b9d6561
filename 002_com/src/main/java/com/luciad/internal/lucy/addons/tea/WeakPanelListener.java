/*
 * Property listener that holds its ObjectPropertyPanel only weakly, so being registered on
 * properties does not keep the panel alive. After the panel has been collected, the next event
 * unregisters this listener from the event's source.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakPanelListener
  implements PropertyChangeListener {
  private WeakReference<ObjectPropertyPanel> owner = null;

  public WeakPanelListener(ObjectPropertyPanel ownerObj) {
    owner = new WeakReference<ObjectPropertyPanel>(ownerObj);
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    ObjectPropertyPanel panel = owner.get();
    if (panel == null) { // check if panel still exists
      ((ALcyProperties) event.getSource()).removePropertyChangeListener(event.getPropertyName(), this);
    } else { // update the panel
      // contentListener is detached while the panel reloads, so the reload is not written back
      // into properties as if it were a user edit.
      panel.removePropertyChangeListener(panel.contentListener);
      panel.setObject(panel.properties.get(event.getPropertyName(), panel.defaultValue, TLcdColorMap.class));
      panel.addPropertyChangeListener(panel.contentListener);
    }
  }
}
