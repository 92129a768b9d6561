/*
 * Mirrors each property change between a binding's own properties and its delegate's properties.
 * It registers on both stores and translates keys between the delegate's single prefix and the
 * binding's list of prefixes. The propagating flag makes it ignore the events that its own puts
 * fire back at it, which stops endless ping-pong between the two stores.
 */
package com.luciad.internal.lucy.gui.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrefixSyncListener implements PropertyChangeListener {

  final PrefixPropertyBinding owner;
  private boolean propagating;

  PrefixSyncListener(PrefixPropertyBinding owner) {
    this.owner = owner;
    this.propagating = true;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (propagating) {
      try {
        propagating = false;
        Object src = evt.getSource();
        String propertyName = evt.getPropertyName();
        if (src == owner.delegate.getProperties()) {
          if (propertyName.startsWith(owner.prefix)) {
            // With prefix "a." and prefixes ["x.", "y."], a delegate change to "a.size" is written
            // as both "x.size" and "y.size".
            String newKey = propertyName.replaceFirst(owner.prefix, "");
            for (String currPrefix : owner.prefixes) {
              owner.properties.put(currPrefix + newKey, evt.getNewValue());
            }
          } else {
            owner.properties.put(propertyName, evt.getNewValue());
          }
        } else if (src == owner.properties) {
          boolean handled = false;
          // Only the first matching prefix is translated, and a key that matches no prefix is
          // copied under the same name.
          for (int i = 0; i < owner.prefixes.size() && !handled; i++) {
            String currOldPrefix = owner.prefixes.get(i);
            if (propertyName.startsWith(currOldPrefix)) {
              handled = true;
              String newKey = propertyName.replaceFirst(currOldPrefix, "");
              owner.delegate.getProperties().put(owner.prefix + newKey, evt.getNewValue());
            }
          }
          if (!handled) {
            owner.delegate.getProperties().put(propertyName, evt.getNewValue());
          }
        }
      } finally {
        propagating = true;
      }
    }
  }
}
