/*
 * Runnable body for the background decode thread, which simply calls the item's loadModel.
 */
package com.luciad.lucy.addons.datarepository;

class ModelLoadTask implements Runnable {

  final RepositoryNodeItem outer;

  ModelLoadTask(RepositoryNodeItem repositorynodeitem) {
    outer = repositorynodeitem;
  }

  @Override
  public void run() {
    outer.loadModel();
  }
}
