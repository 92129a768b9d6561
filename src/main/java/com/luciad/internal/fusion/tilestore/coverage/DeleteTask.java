/*
 * Runs a tile delete as a chain of phases: executePhase dispatches each phase to one method, which
 * names the next. The container is opened, the tile is looked up, the tile is removed, and the
 * container is closed. The lookup reports DELETED or NOT_FOUND to the callback, and the removal
 * happens only in the SYNCING phase, which is skipped when the tile is absent.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.fusion.tilestore.ALfnTileStore;

import java.io.IOException;

/**
 * Represents a delete operation as a set of task phases.
 */
class DeleteTask extends IndexedTileTask<ALfnTileStore.WriteResult, ILinTileRepository.SyncCallback> {

  public DeleteTask(TileContainer aContainer, ILinTileRepository.SyncCallback aCallback, int aIndex, LifeCycleExecutor aExecutor, TLinFileSystemTileRepositorySamplers aSamplers) {
    super(aCallback, aContainer, aIndex, aExecutor, aSamplers, "DELETE");
  }

  @Override
  public void executePhase(TaskPhase aPhase) throws IOException {
    switch (aPhase) {
      case OPENING:
        open();
        break;
      case DELETING:
        delete();
        break;
      case SYNCING:
        sync();
        break;
      case CLOSING:
        close();
        break;
      default:
        throw new IllegalStateException(String.valueOf(aPhase));
    }
  }

  private void open() throws IOException {
    container.open();

    setNextPhase(TaskPhase.DELETING);
  }

  private void delete() throws IOException {
    if (fLogger.isTraceEnabled()) {
      fLogger.trace("Putting: " + this);
    }

    // success doubles as "tile present", so even if the callback throws, the finally block picks
    // SYNCING only for an existing tile and CLOSING otherwise.
    boolean success = false;
    try {
      if (success = container.hasTile(fIndex)) {
        callback.completed(ALfnTileStore.WriteResult.DELETED);
      } else {
        callback.completed(ALfnTileStore.WriteResult.NOT_FOUND);
      }
    } finally {
      if (success) {
        setNextPhase(TaskPhase.SYNCING);
      } else {
        setNextPhase(TaskPhase.CLOSING);
      }
    }
  }

  private void sync() throws IOException {
    try {
      // The tile is removed here, after completed(DELETED) was already reported. CLOSING is set in
      // finally so the container still gets closed when deletion or synced() throws.
      container.deleteTile(fIndex);
      callback.synced();
    } finally {
      setNextPhase(TaskPhase.CLOSING);
    }
  }

  private void close() throws IOException {
    container.close();

    // Sample the duration since the task started
    fSamplers.sampleDeleteTileDuration(System.nanoTime() - startNanos);
  }
}
