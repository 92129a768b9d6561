/*
 * Background body of createTerrainAsync: loads earth models for a copied config, then schedules
 * all UI work back onto the Swing event thread. The dialog is disposed and the manager's cache
 * updated whatever the outcome. After that, a cancelled dialog or an interrupted worker stops all
 * further work. Each non-null model is checked and sent as a LayerSpec to the targets. An empty or
 * failed load shows an error dialog instead.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.internal.lucy.addons.earth.model.wizard.ProgressDialog;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.StatusListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class TerrainCreationTask implements Runnable {

  final EarthLayerConfig config;
  final StatusListener listener;
  final ProgressDialog progressDialog;
  final Thread[] threads;
  final boolean selectOnAdd;
  final LayerTarget[] targets;

  final EarthLayerManager manager;

  TerrainCreationTask(EarthLayerManager manager, EarthLayerConfig config, StatusListener listener, ProgressDialog progressDialog, Thread[] threads, boolean selectOnAdd, LayerTarget[] targets) {
    this.manager = manager;
    this.config = config;
    this.listener = listener;
    this.progressDialog = progressDialog;
    this.threads = threads;
    this.selectOnAdd = selectOnAdd;
    this.targets = targets;
  }

  @Override
  public void run() {
    EarthLayerModel[] models = null;
    String message = null;
    // Any exception, not only IOException, is caught, so the worker always reaches the dialog
    // disposal below; the message keeps the cause for the error dialog.
    try {
      models = manager.getModel().loadModels(config, listener);
    } catch (Exception e) {
      message = "Could not create new terrain: " + e.getMessage() + ".";
      EarthLayerManager.sLogger.error(e.getMessage(), e);
    }
    // ui work
    SwingUtilities.invokeLater(new DisposeDialogTask(this));
    // update with latest results
    manager.cache.copyFrom(config, true);
    // check interruption
    if (progressDialog.isCancelled()) {
      return;
    }
    // threads[0] is the thread running this task, set before start, so this catches an interrupt
    // sent by the cancel button.
    if (threads[0].isInterrupted()) {
      return;
    }
    // A null or zero-length result goes to the error branch even when no exception was thrown.
    if ((models != null) && (models.length > 0)) {

      for (EarthLayerModel model : models) {
        if (model != null) {

          // Source validity is computed here on the worker thread and carried in the spec, so
          // targets on the event thread need not check it.
          boolean valid = SourceChecker.check(model, manager.getLucyEnv());
          LayerSpec layerSpec = new LayerSpec(model, selectOnAdd, valid);
          SwingUtilities.invokeLater(new NotifyListenersTask(this, layerSpec));
        }
      }
    } else {
      // an error happened, show errorDialog if the loading was not canceled
      final String errorMessage = message;
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          JOptionPane.showMessageDialog(null, Language.getString(errorMessage), Language.getString("Error"), JOptionPane.ERROR_MESSAGE);
        }
      });
      if (EarthLayerManager.sLogger.isDebugEnabled()) {
        EarthLayerManager.sLogger.debug(message);
      }
    }
  }
}
