/*
 * Runnable that adds a model to the main view of the map component the loader is currently loading
 * into.
 */
package com.luciad.lucy;

import com.luciad.model.ILcdModel;

class ModelAddTask implements Runnable {
  final ILcdModel model;
  final AbstractLayerLoader loader;

  ModelAddTask( AbstractLayerLoader aLoader, ILcdModel aModel ) {
    loader = aLoader;
    model = aModel;
  }

  @Override
  public void run() {
    // loader.layer is only set while load() runs, so this must execute before load returns;
    // invokeAndWaitWithExc ensures that.
    loader.layer.getMainView().addModel( model );
  }
}
