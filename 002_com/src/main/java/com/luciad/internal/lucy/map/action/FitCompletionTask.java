package com.luciad.internal.lucy.map.action;

/**
 * Reenables the action when the fit to layer task completes
 */
class FitCompletionTask implements Runnable {
  final FitLayerTask task;

  FitCompletionTask(FitLayerTask aTask) {
    task = aTask;
  }

  @Override
  public void run() {
    task.owner.setEnabled(true);
    // Clearing the snapshot lets any non-empty selection enable the action again.
    task.owner.selectedLayers = null;
  }
}
