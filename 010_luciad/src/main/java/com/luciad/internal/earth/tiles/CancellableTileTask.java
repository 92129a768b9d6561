package com.luciad.internal.earth.tiles;

public abstract class CancellableTileTask implements CancellableTask {

  private TileInitializer initializer;
  private boolean cancelled;

  @Override
  public void run() {
    // cancel() may be called before run() starts or while it is executing
    synchronized ( this ) {
      if ( cancelled ) {
        return;
      }
    }
    // the initializer is created and initialized outside the synchronized block
    TileInitializer newInitializer = createInitializer();
    newInitializer.initialize();
    // publish the initializer and read the cancelled state within one synchronized block
    boolean c;
    synchronized ( this ) {
      // The flag is read and the initializer published under one lock, so a concurrent cancel()
      // either sees the initializer or leaves its cancellation to run().
      c = cancelled;
      initializer = newInitializer;
    }
    if ( c ) {
      // a cancel() during initialization found no initializer, so cancel it here
      initializer.cancel();
    }
  }

  protected abstract TileInitializer createInitializer();

  @Override
  public boolean isDeferred() {
    return false;
  }

  @Override
  public void cancel() {
    final TileInitializer i;
    synchronized ( this ) {
      // Repeated cancels are ignored, so the initializer is cancelled at most once.
      if ( cancelled ) return;
      cancelled = true;
      i = initializer;
    }
    if ( i != null ) {
      // The call is made outside the lock, so it cannot deadlock with run().
      i.cancel();
    }
  }
}
