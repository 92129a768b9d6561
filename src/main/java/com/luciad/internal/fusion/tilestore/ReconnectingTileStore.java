/*
 * Delegates every tile store operation to a store fetched from a provider by URI and tracks
 * whether that store is reachable. An IOException from any call closes and drops the wrapped
 * store, so later calls fail fast with a service exception. A retry with the provider happens at
 * most once per retry delay. Synchronous methods turn the internal offline signal into a
 * TLfnServiceException, while asynchronous ones return an already failed future. The wrapped store
 * and the next retry time are shared state guarded by this object's monitor.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnAsset;
import com.luciad.fusion.tilestore.ALfnCoverage;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ALfnTileStoreProvider;
import com.luciad.fusion.tilestore.ILfnQueryHandler;
import com.luciad.fusion.tilestore.TLfnCachingTileStore;
import com.luciad.fusion.tilestore.TLfnQuery;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTileStoreCapabilities;
import com.luciad.fusion.tilestore.TLfnTileStoreMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.core.util.ILinClock;
import com.luciad.internal.fusion.util.TLinExecutionExceptionFuture;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * <p>
 * Wrapper for a {@link ALfnTileStore}. If this wrapper encountered an IO error in any of its methods,
 * it is rendered 'offline' and subsequent calls fail with a TLfnServiceException. A later successful
 * retrieval of the tile store will cause it to 'reconnect'.
 */
public class ReconnectingTileStore extends ALfnTileStore {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLfnCachingTileStore.class);

  /**
   * Static and mutable, so one value applies to all instances; it is read each time a retry is
   * scheduled, so a change takes effect at the next scheduling.
   */
  public static long retryDelayMillis = 1000L * 30L;

  private final URI uri;
  private final ALfnTileStoreProvider tileStoreProvider;
  private final ILinClock clock;
  private ALfnTileStore tileStore = null;
  /**
   * Expressed in the clock's own time unit, not necessarily milliseconds.
   */
  private long nextRetryTime = Long.MIN_VALUE;

  public ReconnectingTileStore(URI aUri, ALfnTileStoreProvider aTileStoreProvider, ILinClock aClock) throws IOException, TLfnServiceException {
    uri = aUri;
    tileStoreProvider = aTileStoreProvider;
    clock = aClock;
    // A failed first lookup is rethrown to the caller instead of leaving an offline instance
    // behind.
    try {
      tileStore = tileStoreProvider.getTileStore(uri);
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  /**
   * Returns the current store when online. When offline, it asks the provider again only once the
   * clock has passed nextRetryTime; a null result or any exception from the provider ends in
   * OfflineException.
   */
  private synchronized ALfnTileStore requireTileStore() throws OfflineException {
    if (tileStore == null) {

      long currentTime = clock.getTime();
      if (currentTime > nextRetryTime) {

        // The next retry is scheduled before the attempt, so a failing attempt also waits a full
        // delay. With a clock in seconds, the 30000 ms default converts to 30, so an attempt at
        // time 100 blocks further attempts until after 130.
        nextRetryTime = currentTime + clock.getTimeUnit().convert(retryDelayMillis, TimeUnit.MILLISECONDS);
        try {
          tileStore = tileStoreProvider.getTileStore(uri);
          if (tileStore != null) {
            LOGGER.info("Tile Store is back online: " + uri);
            return tileStore;
          }
        }
        catch (Exception e) {
          //try again later
        }
      }
      throw new OfflineException(new TLfnServiceException("Tile Store is offline", 666, "Tile Store Offline", null));
    }
    return tileStore;
  }

  @Override
  public boolean deleteResource(String aID) throws IOException, TLfnServiceException {
    try {
      // Every synchronous delegate follows this pattern: offline becomes the carried service
      // exception, and an IOException takes the store offline before being rethrown unchanged.
      return requireTileStore().deleteResource(aID);
    }
    catch (OfflineException e) {
      throw e.getServiceException();
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  @Override
  public TLfnTileStoreCapabilities getCapabilities() throws IOException, TLfnServiceException {
    try {
      return requireTileStore().getCapabilities();
    }
    catch (OfflineException e) {
      throw e.getServiceException();
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  @Override
  public void putMetadata(TLfnTileStoreMetadata aTileStoreMetadata) throws IOException, TLfnServiceException {
    try {
      requireTileStore().putMetadata(aTileStoreMetadata);
    }
    catch (OfflineException e) {
      throw e.getServiceException();
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  @Override
  public ALfnCoverage getCoverage(String aID) throws IOException, TLfnServiceException {
    try {
      return requireTileStore().getCoverage(aID);
    }
    catch (OfflineException e) {
      throw e.getServiceException();
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  @Override
  public ALfnAsset getAsset(String aID) throws IOException, TLfnServiceException {
    try {
      return requireTileStore().getAsset(aID);
    }
    catch (OfflineException e) {
      throw e.getServiceException();
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  @Override
  public <T extends ALfnResourceMetadata> T getResourceMetadata(String aID) throws IOException, TLfnServiceException {
    try {
      return requireTileStore().getResourceMetadata(aID);
    }
    catch (OfflineException e) {
      throw e.getServiceException();
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  @Override
  public URI getURI() {
    return uri;
  }

  @Override
  public <T extends ALfnResourceMetadata> T putResourceMetadata(T aMetadata) throws IOException, TLfnServiceException {
    try {
      return requireTileStore().putResourceMetadata(aMetadata);
    }
    catch (OfflineException e) {
      throw e.getServiceException();
    }
    catch (IOException e) {
      goOffline(e);
      throw e;
    }
  }

  @Override
  public Future<WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<WriteResult> aCallback) {
    try {
      // The callback is wrapped so that an IOException reported asynchronously also takes the
      // store offline.
      return requireTileStore().putUserData(aKey, aSource, new OfflineAwareCallback(aCallback));
    }
    catch (OfflineException e) {
      return TLinExecutionExceptionFuture.newInstance(e.getServiceException());
    }
  }

  @Override
  public Future<ReadResult> getUserData(String aKey, WritableByteChannel aSink, ILfnCallback<ReadResult> aCallback) {
    try {
      return requireTileStore().getUserData(aKey, aSink, new OfflineAwareCallback(aCallback));
    }
    catch (OfflineException e) {
      return TLinExecutionExceptionFuture.newInstance(e.getServiceException());
    }
  }

  @Override
  public Future<WriteResult> deleteUserData(String aKey, ILfnCallback<WriteResult> aCallback) {
    try {
      return requireTileStore().deleteUserData(aKey, new OfflineAwareCallback(aCallback));
    }
    catch (OfflineException e) {
      return TLinExecutionExceptionFuture.newInstance(e.getServiceException());
    }
  }

  @Override
  public Future<?> query(final ILfnQueryHandler aHandler, final TLfnQuery aQuery) {
    try {
      // The handler is wrapped so that only IOException failures change the online state; every
      // other event passes straight through.
      return requireTileStore().query(new ILfnQueryHandler() {
        @Override
        public void got(ALfnResourceMetadata aResourceMetadata) {
          aHandler.got(aResourceMetadata);
        }

        @Override
        public void done() {
          aHandler.done();
        }

        @Override
        public void cancelled(CancellationException aException) {
          aHandler.cancelled(aException);
        }

        @Override
        public void interrupted(InterruptedException aException) {
          aHandler.interrupted(aException);
        }

        @Override
        public void threw(IOException aException) {
          try {
            // The finally block makes sure the caller's handler is told even if going offline
            // throws.
            goOffline(aException);
          }
          finally {
            aHandler.threw(aException);
          }
        }

        @Override
        public void threw(RuntimeException aException) {
          aHandler.threw(aException);
        }

        @Override
        public void threw(Error aError) {
          aHandler.threw(aError);
        }
      }, aQuery);
    }
    catch (OfflineException e) {
      // When offline, the handler is told at once with a RuntimeException wrapping the service
      // exception, and the returned future is already done, cannot be cancelled, and throws that
      // cause from both get methods.
      final TLfnServiceException cause = e.getServiceException();
      aHandler.threw(new RuntimeException(cause));
      return new Future<Object>() {

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
          return false;
        }

        @Override
        public boolean isCancelled() {
          return false;
        }

        @Override
        public boolean isDone() {
          return true;
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
          throw new ExecutionException(cause);
        }

        @Override
        public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
          throw new ExecutionException(cause);
        }

      };
    }
  }

  @Override
  public synchronized void close() throws IOException {
    // The wrapper is closed before the wrapped store, which is only closed while online.
    super.close();
    if (tileStore != null) {
      tileStore.close();
    }
  }

  @Override
  public String toString() {
    return tileStore != null ? tileStore + " (online)" : uri + "(offline)";
  }

  public synchronized boolean isOnline() {
    return tileStore != null;
  }

  /**
   * Returns true for any IOException, even when already offline. Logging, closing the wrapped
   * store, clearing it and scheduling the next retry happen only on the transition from online.
   * Errors from closing are ignored so the store is dropped regardless.
   */
  synchronized boolean goOffline(IOException aCause) {
    if (isIOException(aCause)) {
      if (tileStore != null) {
        String message = "Tile Store is offline: " + uri;
        if (LOGGER.isTraceEnabled()) {
          LOGGER.trace(message, aCause);
        }
        else {
          // The full stack trace is logged only at trace level; otherwise a one-line warning is
          // logged.
          LOGGER.warn(message);
        }
        try {
          tileStore.close();
        }
        catch (Exception e) {
          //ignore
        }
        tileStore = null;
        nextRetryTime = clock.getTime() + clock.getTimeUnit().convert(retryDelayMillis, TimeUnit.MILLISECONDS);
      }
      return true;
    }
    return false;
  }

  /**
   * Package-private hook deciding which causes count as connectivity failures.
   */
  boolean isIOException(Throwable aCause) {
    return aCause instanceof IOException;
  }

  /**
   * Forwards results unchanged and takes the store offline on an IOException before passing it to
   * the wrapped callback.
   */
  private class OfflineAwareCallback implements ILfnCallback {

    private final ILfnCallback delegate;

    private OfflineAwareCallback(ILfnCallback aDelegate) {
      delegate = aDelegate;
    }

    @Override
    public void completed(Object aResult) {
      delegate.completed(aResult);
    }

    @Override
    public void threw(Throwable aThrowable) {
      if (aThrowable instanceof IOException) {
        goOffline((IOException) aThrowable);
      }
      delegate.threw(aThrowable);
    }
  }

  /**
   * Checked signal used only inside this class to carry the service exception out of
   * requireTileStore; getCause exposes the same exception.
   */
  private static class OfflineException extends Exception {
    private final TLfnServiceException serviceException;

    private OfflineException(TLfnServiceException aCause) {
      serviceException = aCause;
    }

    public TLfnServiceException getServiceException() {
      return serviceException;
    }

    @Override
    public Throwable getCause() {
      return getServiceException();
    }
  }

}
