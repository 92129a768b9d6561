/*
 * Refreshes a SelectedObjectsAction when a change event arrives: stateChangedImpl casts the given
 * container to the action, whose refresh recollects the accepted selected objects and recomputes
 * its enabled state.
 */
package com.luciad.view;

import com.luciad.util.ChangeEvent2;
import com.luciad.util.WeakChangeListener;

/**
 * A weak listener to refresh SelectedObjectsActions.
 */
class ActionRefreshListener extends WeakChangeListener {

  public ActionRefreshListener(SelectedObjectsAction aAction) {
    super(aAction);
  }

  public void refreshAction(SelectedObjectsAction aAction, ChangeEvent2 aChangeEvent2) {
    aAction.refresh();
  }

  @Override
  public void stateChangedImpl(Object aWeakContainer, ChangeEvent2 aChangeEvent2) {
    refreshAction((SelectedObjectsAction) aWeakContainer, aChangeEvent2);
  }
}
