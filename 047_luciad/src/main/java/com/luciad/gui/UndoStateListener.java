/*
 * Relays undo manager state changes to an undo action, refreshing its enabled state on the Swing
 * thread.
 */
package com.luciad.gui;

import com.luciad.internal.view.TLinThreadInvocationUtil;
import com.luciad.util.ChangeEvent2;

class UndoStateListener extends WeakListenerProxy {

  public UndoStateListener(UndoManager aUndoManager, UndoAction aAction) {
    super(aUndoManager, aAction);
  }

  @Override
  public void stateChanged(ChangeEvent2 e) {
    UndoAction act = ((UndoAction) getReferent());
    // A null referent means no action remains to update.
    if (act != null) {
      TLinThreadInvocationUtil.invokeAndWaitInSwingThread(new UpdateEnabledTask(this, act));
    }
  }
}
