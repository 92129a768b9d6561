package com.luciad.fusion.tilestore;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnTileStore.ReadResult;
import com.luciad.fusion.tilestore.ALfnTileStore.WriteResult;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.fusion.util.TLfnProgress;
import com.luciad.internal.fusion.tilestore.DeleteTileHandler;
import com.luciad.internal.fusion.tilestore.ExportHandler;
import com.luciad.internal.fusion.tilestore.GetTileHandler;
import com.luciad.internal.fusion.tilestore.ImportProgressHandler;
import com.luciad.internal.fusion.tilestore.PutTileResultHandler;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A coverage offers access to a collection of tiles.
 */
public abstract class ALfnCoverage extends ALfnResource<ALfnCoverageMetadata> {

  /**
   * Writes a tile to a coverage. The data of the tile to store is read from the given
   * <code>aSource</code>. The callback will be executed when the store is complete.
   *
   * @param aCoordinates   The coordinates of the tile to store in the coverage
   * @param aSource        The source to get the tile's data from
   * @param aMessageDigest The message digest passed to the backend. This may be <code>null</code>.
   * @param aCallback      The callback to call with the operation result and possible exceptions
   * @return a future representing the execution
   */
  public Future<WriteResult> putTile(final TLfnTileCoordinates aCoordinates, ReadableByteChannel aSource,
                                     ByteBuffer aMessageDigest, ILfnCallback<WriteResult> aCallback) {
    // This adapter is both the callback the handler reports to and the future handed back to the
    // caller.
    CallbackFuture<WriteResult, ILfnCallback<WriteResult>> adapter =
        new CallbackFuture<WriteResult, ILfnCallback<WriteResult>>(aCallback);
    // If the handler-based overload is not overridden, UnsupportedOperationException propagates
    // from here before any future exists.
    Future<?> future = putTile(new PutTileResultHandler(adapter), aCoordinates, aSource, aMessageDigest);
    // Must come before the return: cancel, isDone and get dereference future, so the adapter must
    // never reach a caller without it. Handler callbacks may run earlier, since completed and
    // threw do not touch future.
    adapter.setFuture(future);
    return adapter;
  }

  /**
   * Bridges callback-style results to a Future. Cancellation and completion state come from the
   * underlying future. The value returned by get comes from the last completed call.
   */
  private static class CallbackFuture<R, C extends ILfnCallback<R>> implements ILfnCallback<R>, Future<R> {

    final C callback;
    R fResult;
    /**
     * Volatile so a future set on one thread is seen by callers on other threads.
     */
    private volatile Future<?> future;

    private CallbackFuture(C aCallback) {
      callback = aCallback;
    }

    void setFuture(Future<?> aFuture) {
      future = aFuture;
    }

    @Override
    public void threw(Throwable aThrowable) {
      callback.threw(aThrowable);
    }

    @Override
    public void completed(R aResult) {
      // Stored before notifying the callback, so the value is already in place when the callback
      // runs.
      fResult = aResult;
      callback.completed(aResult);
    }

    @Override
    public boolean cancel(boolean aMayInterruptIfRunning) {
      return future.cancel(aMayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
      return future.isCancelled();
    }

    @Override
    public boolean isDone() {
      return future.isDone();
    }

    @Override
    public R get() throws InterruptedException, ExecutionException {
      // Waits on the underlying task, then returns what completed stored, or null if completed was
      // never called. The underlying future's own value is discarded.
      future.get();
      return fResult;
    }

    @Override
    public R get(long aTimeout, TimeUnit aUnit) throws InterruptedException, ExecutionException, TimeoutException {
      future.get(aTimeout, aUnit);
      return fResult;
    }
  }

  public Future<?> putTile(final ILfnPutTileHandler aHandler, TLfnTileCoordinates aCoordinates, ReadableByteChannel aSource,
                           ByteBuffer aMessageDigest) {
    // Default for coverages without write support. Subclasses that can write override this handler
    // form, which the public putTile routes through.
    throw new UnsupportedOperationException();
  }

  /**
   * Deletes the requested tile from the specified coverage, and return the operation result and any
   * exceptions through the given callback.
   *
   * @param aCoordinates The coordinates of the tile to delete
   * @param aCallback    The callback to call with the delete operation result and possible
   *                     exceptions
   * @return a future representing asynchronous execution
   */
  public Future<WriteResult> deleteTile(TLfnTileCoordinates aCoordinates, ILfnCallback<WriteResult> aCallback) {
    CallbackFuture<WriteResult, ILfnCallback<WriteResult>> adapter = new CallbackFuture<WriteResult, ILfnCallback<WriteResult>>(aCallback);
    Future<?> future = deleteTile(new DeleteTileHandler(adapter), aCoordinates);
    adapter.setFuture(future);
    return adapter;
  }

  public Future<?> deleteTile(ILfnDeleteTileHandler aHandler, TLfnTileCoordinates aCoordinates) {
    // Same default as the put form, so deleteTile with a callback fails with this exception too.
    throw new UnsupportedOperationException();
  }

  /**
   * Read the data from the given tile from this coverage, and write it to <code>aSink</code>. The
   * callback will be executed when the data has been retrieved from the storage.
   *
   * @param aCoordinates      The coordinates of the tile to get
   * @param aModificationTime The last modification time of the data.
   * @param aSink             The sink to write the data to
   * @param aMessageDigest    The message digest passed to the backend. This may be <code>null</code>.
   * @param aCallback         The callback to call with the get operation result and possible
   *                          exceptions
   * @return a future representing asynchronous execution
   */
  public Future<ReadResult> getTile(TLfnTileCoordinates aCoordinates, long aModificationTime,
                                    WritableByteChannel aSink, ByteBuffer aMessageDigest,
                                    ILfnReadCallback aCallback) {
    // Uses the read variant so found notifications also reach the caller's callback.
    ReadCallbackFuture adapter = new ReadCallbackFuture(aCallback);
    Future<?> future = getTile(new GetTileHandler(adapter), aCoordinates, aModificationTime, aSink, aMessageDigest);
    adapter.setFuture(future);
    return adapter;
  }

  private static class ReadCallbackFuture extends CallbackFuture<ReadResult, ILfnReadCallback> implements ILfnReadCallback {

    private ReadCallbackFuture(ILfnReadCallback aCallback) {
      super(aCallback);
    }

    @Override
    public void found(long aContentLength, long aModificationTime) {
      // Forwarded as is; found does not set the result, only completed does.
      callback.found(aContentLength, aModificationTime);
    }
  }

  public Future<?> getTile(ILfnGetTileHandler aHandler,
                           TLfnTileCoordinates aCoordinates, long aModificationTime,
                           WritableByteChannel aSink, ByteBuffer aMessageDigest) {
    throw new UnsupportedOperationException();
  }

  /**
   * Imports data into this coverage from a {@code ReadableByteChannel}.
   *
   * @param aSource   The source to read the data from
   * @param aCallback The callback to call with the progress, the operation result and possible
   *                  exceptions
   * @return a future representing asynchronous execution
   */
  @Override
  public Future<WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<WriteResult> aCallback) {
    // Overrides the throwing default of ALfnResource by routing through the handler overload,
    // which itself throws unless a subclass overrides it.
    ProgressCallbackFuture<WriteResult, ILfnProgressCallback<WriteResult>> adapter = new ProgressCallbackFuture<WriteResult, ILfnProgressCallback<WriteResult>>(aCallback);
    Future<?> future = importFrom(new ImportProgressHandler(adapter), aSource);
    adapter.setFuture(future);
    return adapter;
  }

  private static class ProgressCallbackFuture<R, C extends ILfnProgressCallback<R>> extends CallbackFuture<R, C> implements ILfnProgressCallback<R> {

    private ProgressCallbackFuture(C aCallback) {
      super(aCallback);
    }

    @Override
    public void progress(TLfnProgress aProgress) {
      callback.progress(aProgress);
    }
  }

  public Future<?> importFrom(ILfnImportHandler aHandler, ReadableByteChannel aSource) {
    throw new UnsupportedOperationException();
  }

  /**
   * Initiates an asynchronous operation that writes the contents of this coverage to {@code aSink}.
   * The area of interest and its reference are not used by this implementation.
   *
   * @param aSink The sink to write the data to
   * @param aAreaOfInterest The shape describing the bounds of the data to write.
   * @param aAreaOfInterestGeoReference The reference of {@code aAreaOfInterest}.
   * @param aCallback The callback to call with the progress operation result and possible
   *                  exceptions
   * @return A future representing asynchronous execution.
   */
  @Override
  public Future<ReadResult> exportTo(WritableByteChannel aSink, ILcdShape aAreaOfInterest,
                              ILcdGeoReference aAreaOfInterestGeoReference, ILfnProgressCallback<ReadResult> aCallback) {
    ProgressCallbackFuture<ReadResult, ILfnProgressCallback<ReadResult>> adapter = new ProgressCallbackFuture<ReadResult, ILfnProgressCallback<ReadResult>>(aCallback);
    Future<?> future = exportTo(new ExportHandler(adapter), aSink);
    adapter.setFuture(future);
    return adapter;
  }

  public Future<?> exportTo(ILfnExportHandler aHandler, WritableByteChannel aSink) {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the status of the transaction if there is any.
   *
   * @return the status of the transaction if there is any.
   * @throws IOException          when a transaction status could not be retrieved.
   * @throws TLfnServiceException when some other error occurred.
   */
  public TLfnTransactionStatus getTransactionStatus() throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns all tile coordinates in this coverage.
   *
   * @return All tile coordinates in this coverage.
   * @throws IOException          when the tile coordinates could not be retrieved.
   * @throws TLfnServiceException when some other error occurred.
   */
  public Iterable<TLfnTileCoordinates> getTileCoordinates() throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Writes an element to this resource through a <code>ReadableByteChannel</code>, based on a unique
   * key.
   *
   * @param aKey A unique key for the user data element.
   * @param aSource The source to read the user data element from.
   * @param aCallback The callback to call with the operation result and possible exceptions
   * @return a future representing the execution of this method
   */
  @Override
  public Future<WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<WriteResult> aCallback) {
    // Pure delegation to ALfnResource, which throws UnsupportedOperationException. A coverage
    // supports user data only if a subclass overrides one of these levels.
    return super.putUserData(aKey, aSource, aCallback);
  }

  /**
   * Retrieves an element from this resource through a <code>WritableByteChannel</code>, based on a
   * unique key.
   *
   * @param aKey A unique key for the user data element to retrieve.
   * @param aSink The sink to write the user data element to.
   * @param aCallback The callback to call with the operation result and possible exceptions
   * @return a future representing the execution of this method
   */
  @Override
  public Future<ReadResult> getUserData(String aKey, WritableByteChannel aSink, ILfnCallback<ReadResult> aCallback) {
    return super.getUserData(aKey, aSink, aCallback);
  }

  /**
   * Deletes an element in this resource with the requested key.
   *
   * @param aKey A unique key for the user data element to delete.
   * @param aCallback The callback to call with the operation result and possible exceptions
   * @return a future representing the execution of this method
   */
  @Override
  public Future<WriteResult> deleteUserData(String aKey, ILfnCallback<WriteResult> aCallback) {
    return super.deleteUserData(aKey, aCallback);
  }

  @Override
  public String toString() {
    // Uses the metadata id, so getMetadata must be non-null whenever the coverage is printed.
    return getMetadata().getId();
  }
}
