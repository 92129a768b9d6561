/*
 * Runs a painter's configure again when one of its dependent keys changes. The painter is held
 * weakly, and this listener unregisters from the source properties once the painter is collected.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

class PainterKeyListener implements PropertyChangeListener {

  private WeakReference painterRef = null;

  private String[] keys = null;

  public PainterKeyListener(AbstractTeaPainter painter) {
    this.painterRef = new WeakReference<AbstractTeaPainter>(painter);
  }

  public void propertyChange(PropertyChangeEvent evt) {
    AbstractTeaPainter painter = (AbstractTeaPainter) painterRef.get();
    if (painter == null) {
      ALcyProperties props = (ALcyProperties) evt.getSource();
      props.removePropertyChangeListener(this);
    } else if (this.keys != null) {
      for (int i = 0; i < keys.length; i++) {
        if (this.keys[i].equals(evt.getPropertyName())) {
          painter.configure(painter.addon, painter.properties);
          break;
        }
      }
    }
  }

  public void setKeys(String[] keys) {
    this.keys = keys;
  }

}
