package com.luciad.internal.fusion.tilestore;

import com.luciad.internal.io.PathUtil;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Deletes one trash entry on the TrashManager's executor, sending start and end messages to the
 * manager's listener when one is set. A failed delete is only logged, which leaves the entry in
 * the trash for a later cleanup pass.
 */
class TrashDeletionTask implements Runnable {
  final Path path;
  final TrashManager manager;

  TrashDeletionTask(TrashManager manager, Path path) {
    this.manager = manager;
    this.path = path;
  }

  @Override
  public void run() {
    try {
      if (manager.listener != null) {
        manager.listener.accept("TLinTrashManager.run: delete start: " + path);
      }
      PathUtil.deepDelete(path);
      if (manager.listener != null) {
        manager.listener.accept("TLinTrashManager.run: delete end  : " + path);
      }
      TrashManager.logger.debug(() -> "Deleted trash: " + path);
    }
    catch (IOException e) {
      TrashManager.logger.info("Encountered non-fatal problem while deleting trash: " + path + ", will be attempted again upon restart", e);
    }
  }
}
