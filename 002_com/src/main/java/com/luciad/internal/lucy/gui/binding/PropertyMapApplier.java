/*
 * Runnable that writes one batch of changed values into the panel's binding with change tracking
 * switched off, so values coming from the object are not reported as pending edits.
 */
package com.luciad.internal.lucy.gui.binding;

import java.util.Map;

class PropertyMapApplier
  implements Runnable
{
  final Map changes;
  final PrefixPropertyListener listener;

  PropertyMapApplier(PrefixPropertyListener listener, Map changes)
  {
    this.listener = listener;
    this.changes = changes;
  }

  @Override
  public void run() {
    boolean active = listener.panel.changeTracker.isActive();
    listener.panel.changeTracker.setActive(false);
    try {
      listener.panel.binding.getProperties().putAll(this.changes);
    } finally {
      listener.panel.changeTracker.setActive(active);
    }
  }
}
