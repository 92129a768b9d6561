/*
 * Batched listener on AbstractStylePanel.properties that writes edited values back to the edited
 * bindings.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.gui.binding.BatchingPropertyListener;

import java.beans.PropertyChangeEvent;
import java.util.Map;

class ColorMapChangeListener extends BatchingPropertyListener {
  final AbstractStylePanel owner;

  ColorMapChangeListener(AbstractStylePanel owner) {
    this.owner = owner;
  }

  @Override
  protected void dispatch(PropertyChangeEvent event, Map<String, Object> mergedForReconfig) {
    // The owner is muted while writing so the resulting style events do not trigger a refresh;
    // afterwards active is set to true whatever it was before.
    owner.active = false;
    try {
      if (owner.objects != null)
        owner.applyPendingChanges();
    } finally {
      owner.active = true;
    }
  }

  @Override
  protected boolean isActive() {
    // Lets the batching base class see the owner's active flag.
    return owner.active;
  }
}
