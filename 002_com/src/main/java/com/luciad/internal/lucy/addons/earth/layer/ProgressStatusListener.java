/*
 * Forwards each loading status event first to the Lucy environment and then to the progress
 * dialog, so both report the same progress. It exists only when the terrain config has a
 * description.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.lucy.addons.earth.model.wizard.ProgressDialog;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class ProgressStatusListener implements StatusListener {

  final ProgressDialog progressDialog;
  final EarthLayerManager manager;

  ProgressStatusListener(EarthLayerManager manager, ProgressDialog progressDialog) {
    this.manager = manager;
    this.progressDialog = progressDialog;
  }

  @Override
  public void statusChanged(StatusEvent event) {
    manager.getLucyEnv().statusChanged(event);
    progressDialog.statusChanged(event);
  }
}
