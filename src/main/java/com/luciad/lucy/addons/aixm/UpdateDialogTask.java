/*
 * Clears the owner's selections, shows an OK/Cancel dialog around a selection panel for the given
 * layers, and stores the pressed button in the caller's result array.
 */
package com.luciad.lucy.addons.aixm;

class UpdateDialogTask implements Runnable {
  final UpdateDataSourceHandler owner;
  final com.luciad.view.ILcdLayer[] layers;
  final int[] result;

  UpdateDialogTask(UpdateDataSourceHandler aAixmUpdateHandler, com.luciad.view.ILcdLayer[] aLayers, int[] aResult) {
    owner = aAixmUpdateHandler;
    layers = aLayers;
    result = aResult;
  }

  @Override
  public void run() {
    owner.clearSelections();
    com.luciad.internal.lucy.addons.aixm.AixmHandlers.OkCancelDialog dlg = new com.luciad.internal.lucy.addons.aixm.AixmHandlers.OkCancelDialog(owner.frame, owner.buildSelectionPanel(layers),
                             com.luciad.lucy.util.language.TLcyLang.getString("Open AIXM update file"),
                             false);
    dlg.run();
    // The caller reads the outcome from this one-element array after run returns.
    result[0] = dlg.getButtonPressed();
  }
}
