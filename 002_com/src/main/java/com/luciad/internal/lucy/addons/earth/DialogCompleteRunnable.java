package com.luciad.internal.lucy.addons.earth;

/**
 * In the case the preprocessing is complete, simply disable the stop button and enable the close
 * button.
 */
class DialogCompleteRunnable implements Runnable {

  final PreprocessingProgressDialog owner;

  DialogCompleteRunnable(PreprocessingProgressDialog aowner) {
    owner = aowner;
  }

  @Override
  public void run() {
    // This runs on completion even after a stop request, so Stop ends disabled and Close enabled.
    owner.stopButton.setEnabled(false);
    owner.closeButton.setEnabled(true);
  }
}
