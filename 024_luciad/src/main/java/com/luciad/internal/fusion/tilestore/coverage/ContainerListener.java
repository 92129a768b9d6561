/*
 * Forwards container monitor events to the owning repository's metrics callback; on close it also
 * drops the repository's reference to the container opened under this key.
 */
package com.luciad.internal.fusion.tilestore.coverage;

class ContainerListener implements TileStoreMonitor {
  final StreamingTileRepository repository;
  private final String containerKey;

  public ContainerListener(StreamingTileRepository repository, String containerKey) {
    this.repository = repository;
    this.containerKey = containerKey;
  }

  @Override
  public void onPut() {
    repository.callback.onPut();
  }

  @Override
  public synchronized void onBytesRead(long bytes) {
  }

  @Override
  public void onGet() {
    repository.callback.onGet();
  }

  @Override
  public void onDelete() {
    repository.callback.onDelete();
  }

  @Override
  public void onSync() {
    repository.callback.onSync();
  }

  @Override
  public void onFinish() {
    repository.callback.onFinish();
  }

  @Override
  public synchronized void onBytesWritten(long bytes) {
  }

  @Override
  public void onClose() {
    repository.callback.onClose();
    // This is where the count taken in acquireContainer is given back, which may free a slot for a
    // thread waiting there.
    repository.releaseContainer(containerKey);
  }
}
