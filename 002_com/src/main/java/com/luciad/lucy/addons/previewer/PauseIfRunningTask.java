package com.luciad.lucy.addons.previewer;

/**
 * A Runnable that pauses the add-on if it is running.
 */
class PauseIfRunningTask implements Runnable {

  final TLcyPreviewAddOn addOn;

  PauseIfRunningTask(TLcyPreviewAddOn aTLcyPreviewAddOn) {
    addOn = aTLcyPreviewAddOn;
  }

  /**
   * Same check as the workspace pause task, but it sets no paused flag, so the workspace resume
   * task will not restart this run.
   */
  @Override
  public void run() {
    if (addOn.cPb() == 1) {
      addOn.pause();
    }
  }
}
