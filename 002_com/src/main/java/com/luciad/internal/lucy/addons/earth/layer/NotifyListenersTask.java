/*
 * On the Swing event thread, hands one finished layer spec to every target of the terrain task
 * that has a view. Targets without overlay support are skipped when the spec is select-on-add.
 */
package com.luciad.internal.lucy.addons.earth.layer;

class NotifyListenersTask implements Runnable {

  final LayerSpec spec;
  final TerrainCreationTask task;

  NotifyListenersTask(TerrainCreationTask task, LayerSpec spec) {
    this.task = task;
    this.spec = spec;
  }

  @Override
  public void run() {
    for (LayerTarget listener : task.targets) {
      // skip non-views
      if (!listener.hasView()) {
        continue;
      }
      if (!listener.supportsOverlay() && spec.isSelectOnAdd()) {
        continue;
      }
      listener.addLayer(spec);
    }
  }
}
