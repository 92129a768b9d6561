/*
 * Runs when a directory scan succeeds. It writes the size file only if no write lock has been
 * taken, holding the store's monitor while it checks.
 */
package com.luciad.internal.fusion.tilestore.resource;

import com.luciad.fusion.util.FusionCallback;

class SizeWriteCallback implements FusionCallback<Void> {

  final FileTileStore store;

  SizeWriteCallback(FileTileStore aStore) {
    store = aStore;
  }

  @Override
  public void onSuccess(Void aIgnored) {
    synchronized (store) {
      if (store.openCount == 0) {
        store.writeSizeFile();
      }
    }
  }

  @Override
  public void onFailure(Throwable aIgnored) {
  }
}
