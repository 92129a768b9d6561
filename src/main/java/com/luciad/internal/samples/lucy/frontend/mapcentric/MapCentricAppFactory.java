/*
 * Deferred construction: each call() builds a new MapCentricApp from the stored argument array,
 * passing on whatever its constructor throws.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric;

import java.util.concurrent.Callable;

class MapCentricAppFactory
    implements Callable<MapCentricApp> {

  final String[] fArguments;

  MapCentricAppFactory(String[] aArguments) {
    fArguments = aArguments;
  }

  @Override
  public MapCentricApp call()
      throws Exception {
    return new MapCentricApp(fArguments);
  }
}
