/*
 * Runnable that makes the owner's wizard dialog visible; actionPerformed queues it with
 * invokeLater.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

class ShowWizardTask implements Runnable {

  final TerrainLayerAction owner;

  ShowWizardTask(TerrainLayerAction aOwner) {
    owner = aOwner;
  }

  public void run() {
    owner.wizardDialog.setVisible(true);
  }
}
