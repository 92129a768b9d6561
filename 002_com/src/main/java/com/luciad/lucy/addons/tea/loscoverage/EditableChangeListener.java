package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.util.context.ModelContext;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to changes of the <b>editable</b> property of the target's layer and
 * stores the location of the current target again.
 */
class EditableChangeListener implements PropertyChangeListener {

  final CoverageBinding owner;

  EditableChangeListener(CoverageBinding aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only the editable property matters, because it decides whether the stored point is shared or
    // a fixed copy.
    if ("editable".equals(evt.getPropertyName())) {
      ModelContext lTarget = owner.getCurrentTarget();
      if (lTarget == null) {
        return;
      }
      // Storing again replaces the stored location with a shared or copied point to match the new
      // editable state.
      owner.storeTarget(lTarget);
    }
  }

}
