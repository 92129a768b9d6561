/*
 * Receives each model reported by the producer and wraps it in a ModelApplyTask queued with
 * invokeLater, so the layer and registry updates run on the Swing event thread.
 */
package com.luciad.lucy.addons.datarepository;

import com.luciad.model.ai;

import javax.swing.SwingUtilities;

class ModelProducedListener implements com.luciad.model.w {

  final RepositoryNodeItem owner;

  ModelProducedListener(RepositoryNodeItem repositorynodeitem) {
    owner = repositorynodeitem;
  }

  @Override
  public void modelProduced(ai e) {
    final com.luciad.model.ILcdModel model = e.getModel();

    Runnable run =
        new ModelApplyTask(this, model);


    SwingUtilities.invokeLater(run);
  }
}
