/*
 * Recomputes the show-editor action's enabled state on each selection change of the layer list.
 */
package com.luciad.lucy.addons.selectioneditor;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

class SelectionRefreshListener implements SelectionListener {
  final ShowEditorAction action;

  SelectionRefreshListener(ShowEditorAction aAction) {
    action = aAction;
  }

  @Override
  public void selectionChanged(SelectionChange aSelectionChange) {
    action.updateEnabledState();
  }
}
