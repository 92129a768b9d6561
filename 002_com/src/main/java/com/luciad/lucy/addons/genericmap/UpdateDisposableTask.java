/*
 * Runnable wrapper that lets MapDisposableUpdater queue updateDisposable through
 * EventQueue.invokeLater.
 */
package com.luciad.lucy.addons.genericmap;

class UpdateDisposableTask implements Runnable {
  final MapDisposableUpdater owner;

  UpdateDisposableTask( MapDisposableUpdater aOwner ) {
    owner = aOwner;
  }

  public void run() {
    owner.updateDisposable();
  }
}
