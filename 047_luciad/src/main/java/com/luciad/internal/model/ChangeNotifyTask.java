/*
 * Runnable that reports every element of the loader's lazily loaded model to that model's
 * listeners in one change event.
 */
package com.luciad.internal.model;

class ChangeNotifyTask implements Runnable {

  final ModelLoadTask loader;

  ChangeNotifyTask(ModelLoadTask loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    loader.lazyModel.notifyListeners(loader.lazyModel.model);
  }
}
