/*
 * Queued on the Swing event thread to make the progress dialog modal and attach a cancel listener.
 * That listener interrupts the worker recorded in the shared thread array; run only sets modality
 * and adds the listener.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.lucy.addons.earth.model.wizard.ProgressDialog;

class ShowProgressTask implements Runnable {

  final ProgressDialog progressDialog;
  final Thread[] threads;
  final EarthLayerManager manager;

  ShowProgressTask(EarthLayerManager manager, ProgressDialog progressDialog, Thread[] threads) {
    this.manager = manager;
    this.progressDialog = progressDialog;
    this.threads = threads;
  }

  @Override
  public void run() {
    progressDialog.setModal(true);
    progressDialog.addCancelListener(new CancelActionListener(this));
  }
}
