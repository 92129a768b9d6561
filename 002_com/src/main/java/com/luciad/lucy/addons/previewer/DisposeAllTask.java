/*
 * Disposes every binding in the manager's previewers map and then empties the map.
 */
package com.luciad.lucy.addons.previewer;

class DisposeAllTask implements Runnable {
  final PreviewManager manager;

  DisposeAllTask(PreviewManager aManager) {
    manager = aManager;
  }

  @Override
  public void run() {
    manager.previewers.values().forEach(PreviewAddOnBinding::dispose);
    manager.previewers.clear();
  }
}
