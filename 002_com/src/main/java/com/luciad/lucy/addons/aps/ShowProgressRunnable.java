/*
 * Makes the progress dialog modal and shows it; ProgressDialog.run posts it with invokeLater.
 */
package com.luciad.lucy.addons.aps;

class ShowProgressRunnable
    implements Runnable {
  final ProgressDialog owner;

  ShowProgressRunnable(ProgressDialog owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.setModal(true);
    owner.setVisible(true);
  }
}
