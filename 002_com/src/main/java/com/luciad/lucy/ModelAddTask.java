package com.luciad.lucy;

import com.luciad.model.ModelContext;

/**
 * Uses the loader's current component, which is only set while load() runs.
 */
class ModelAddTask implements Runnable {
  final ModelContext model;
  final AbstractLayerLoader loader;

  ModelAddTask( AbstractLayerLoader aLoader, ModelContext aModel ) {
    loader = aLoader;
    model = aModel;
  }

  @Override
  public void run() {
    loader.layer.getView().addModel( model );
  }
}
