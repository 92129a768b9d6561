/*
 * Refreshes a FontChooserPanel's font from its properties when a property named exactly like one
 * of its storage keys changes, holding the panel only weakly so the registration does not keep it
 * alive.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class WeakRefreshListener
  implements PropertyChangeListener
{
  private WeakReference<FontChooserPanel> componentRef = null;

  public WeakRefreshListener(FontChooserPanel component)
  {
    this.componentRef = new WeakReference<>(component);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    FontChooserPanel existingComponent = (FontChooserPanel)this.componentRef.get();

    if (existingComponent == null) {
      // the component was garbage collected, so this listener detaches itself
      ((ALcyProperties)evt.getSource()).removePropertyChangeListener(this);
    }
    else {
      // The name must equal a storage key exactly; subkeys that merely share a prefix do not
      // trigger a refresh.
      boolean propertyToHandle = false;
      String[] keys = existingComponent.getStorageKeys();
      for (String key : keys) {
        if (key.equals(evt.getPropertyName())) {
          propertyToHandle = true;
        }
      }
      if (propertyToHandle) {
        // fontChangeListener is detached while the stored font is applied, so applyFont does not
        // notify it; baseFont is the fallback given to readFont.
        existingComponent.removePropertyChangeListener(existingComponent.fontChangeListener);

        existingComponent.applyFont(ConfigUtil.readFont(existingComponent.properties, existingComponent.propertyPrefix, existingComponent.baseFont));

        existingComponent.addPropertyChangeListener(existingComponent.fontChangeListener);
      }
    }
  }
}
