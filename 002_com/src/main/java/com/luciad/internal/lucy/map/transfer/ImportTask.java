/*
 * Imports a set of URIs into a map component through the environment's data importer, using the
 * map's Swing component as parent, then runs an optional callback.
 */
package com.luciad.internal.lucy.map.transfer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

/**
 * Runnable that imports URIs into a map component and runs a callback afterwards.
 */
class ImportTask implements Runnable {

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final String[] uris;
  final ILcyGenericMapComponent mapComponent;
  final Runnable callback;

  ImportTask(ILcyLucyEnv aLucyEnv, String[] aUris, ILcyGenericMapComponent aMapComponent, Runnable aCallback) {
    lucyEnv = aLucyEnv;
    uris = aUris;
    mapComponent = aMapComponent;
    callback = aCallback;
  }

  @Override
  public void run() {
    try {
      lucyEnv.getDataImporter().importURIs(uris, mapComponent, null, mapComponent.getComponent());
    } finally {
      // In finally, so the callback runs even when the import throws.
      if (callback != null) {
        callback.run();
      }
    }
  }

}
