/*
 * Reports every element of the owner's newly loaded model to its listeners as added.
 */
package com.luciad.internal.model;

class LazyLoadNotifyTask
    implements Runnable {

  final LazyLoadTask loadTask;

  LazyLoadNotifyTask(LazyLoadTask aLoadTask) {
    loadTask = aLoadTask;
  }

  @Override
  public void run() {
    loadTask.owner.fireAllElementsAdded(loadTask.owner.loadedModel);
  }
}
