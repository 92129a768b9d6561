/*
 * Pushes the owner panel's edited properties to its objects whenever a batch of property changes
 * arrives.
 */
package com.luciad.internal.lucy.gui.label;

import com.luciad.internal.lucy.gui.binding.BatchingPropertyListener;

import java.beans.PropertyChangeEvent;
import java.util.Map;

class PropertyChangeSyncListener extends BatchingPropertyListener {
  final AbstractObjectCustomizerPanel owner;

  PropertyChangeSyncListener( AbstractObjectCustomizerPanel owner ) {
    this.owner = owner;
  }

  @Override
  protected void dispatch( PropertyChangeEvent aEvent, Map<String, Object> aLatestChanges ) {
    // Apply the changed properties to all objects.
    owner.updating = false;
    // updating stays off during the push so that object events raised by it do not re-collect
    // properties. It is set back to true even if the push throws.
    try {
      owner.pushProperties();
    } finally {
      owner.updating = true;
    }
  }

  @Override
  protected boolean isActive() {
    // Changes made while the owner panel is updating itself are not dispatched.
    return owner.updating;
  }
}
