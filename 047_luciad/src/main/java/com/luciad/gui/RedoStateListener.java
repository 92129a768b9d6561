/*
 * On undo-manager change events, fetches the redo action from its referent and, unless that is
 * null, re-runs its enabled check on the Swing thread, waiting for it to finish.
 */
package com.luciad.gui;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.ChangeEvent2;

class RedoStateListener extends WeakListenerProxy {

  public RedoStateListener(UndoManager aUndoManager, RedoAction aRedoAction) {
    super(aUndoManager, aRedoAction);
  }

  @Override
  public void stateChanged(ChangeEvent2 aChangeEvent) {
    final RedoAction redo = (RedoAction) getReferent();
    if (redo != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new RedoUpdateTask(this, redo));
    }
  }
}
