/*
 * Property listener that answers every change it receives by throwing
 * UnsupportedOperationException with the message given at construction, so a change to a watched
 * object fails with that message.
 */
package com.luciad.lucy.map.lightspeed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ReadOnlyPropertyListener implements PropertyChangeListener {

  private final String message;

  ReadOnlyPropertyListener(String message) {
    this.message = message;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    throw new UnsupportedOperationException(this.message);
  }
}
