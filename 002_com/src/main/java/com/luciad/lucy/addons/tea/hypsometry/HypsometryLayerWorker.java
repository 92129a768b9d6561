/*
 * Runs the owning action's active delegate on a background thread. It switches the owner to its
 * cancel state before the thread starts, and back to its create state once the task is done.
 */
package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.ui.popup.selection.BackgroundTask;

import java.awt.event.ActionEvent;

class HypsometryLayerWorker extends BackgroundTask{

  final HypsometryLayerAction2 owner;
  private ActionEvent e;

  public HypsometryLayerWorker(HypsometryLayerAction2 aOwner, ActionEvent aEvent) {
    super("CreateHypsometryLayerWorkerThread");
    this.owner = aOwner;
    this.e = aEvent;
  }

  @Override
  public void start() {
    // The switch to cancel happens before the thread is started, so a second click on the owner
    // cancels the worker instead of starting another.
    this.owner.switchToCancel();
    super.start();
  }

  @Override
  public Object doInBackground() {
    this.owner.activeAction.actionPerformed(this.e);
    return null;
  }

  @Override
  public void done() {
    super.done();
    this.owner.resetToCreate();
  }
}
