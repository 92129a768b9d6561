/*
 * Visits one path of a directory scan: directories recurse through the task, and files not yet in
 * the index have their size added to the progress histogram.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.util.ObjectFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CancellationException;

class DirectoryVisitor implements ObjectFilter<Path> {

  final DirectoryScanTask task;

  DirectoryVisitor(DirectoryScanTask task) {
    this.task = task;
  }

  public boolean visit(Path currentPath) {
    if (Files.isDirectory(currentPath)) {
      task.scan(currentPath, this);
    } else {
      if (task.cancelled) {
        throw new CancellationException();
      }
      // -1 means the file was already indexed or its size could not be read, so nothing is
      // counted.
      long size = -1;
      synchronized (task.index) {
        if (task.index.addPath(currentPath)) {
          try {
            size = Files.size(currentPath);
          } catch (IOException e) {
            size = -1;
          }
        }
      }
      if (size != -1) {
        task.progress.add(size);
      }
    }

    return false;
  }

  @Override
  public boolean accept(Object path) {
    return visit((Path) path);
  }
}
