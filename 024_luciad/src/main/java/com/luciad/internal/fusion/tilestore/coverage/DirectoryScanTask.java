/*
 * Walks a directory tree, recording each file in a shared DirectoryIndex and adding its size to a
 * progress histogram. scan and DirectoryVisitor.visit call each other to recurse. When the walk
 * ends, the AtomicReference is cleared to mark completion and the callback gets success, while any
 * throwable, a cancellation included, goes to onFailure.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.io.PathVisitors;
import com.luciad.util.ObjectFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReference;

public class DirectoryScanTask implements Runnable {

  private final Path path;
  private final AtomicReference<DirectoryIndex> indexRef;
  final DirectoryIndex index;
  final WritableHistogramStatistic progress;
  private final FusionCallback<Void> callback;
  boolean cancelled = false;

  public DirectoryScanTask(Path directory,
                           AtomicReference<DirectoryIndex> indexRef,
                           WritableHistogramStatistic progress,
                           FusionCallback<Void> callback) {
    this.path = directory;
    this.indexRef = indexRef;
    this.progress = progress;
    // The index is read once here, so later changes to the reference do not affect this task.
    this.index = indexRef.get();
    this.callback = callback;
  }

  @Override
  public void run() {
    DirectoryVisitor processor = new DirectoryVisitor(this);

    try {
      scan(path, processor);
      indexRef.set(null);
      callback.onSuccess(null);
    } catch (Throwable t) {
      callback.onFailure(t);
    }
  }

  /**
   * Removes the directory from the index once its children are visited; an IOException is rethrown
   * unchecked so run reports it.
   */
  final void scan(Path tile, ObjectFilter<Path> processor) {
    try {
      if (cancelled) {
        throw new CancellationException();
      }

      PathVisitors.visitChildren(tile, processor);

      synchronized (index) {
        index.removePath(tile);
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isDone() {
    return indexRef.get() == null;
  }

  public void cancel() throws InterruptedException {
    cancelled = true;
  }
}
