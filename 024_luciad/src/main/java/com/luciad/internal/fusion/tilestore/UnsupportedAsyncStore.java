/*
 * Provides a shared AsyncUserDataStore whose store, load and delete operations all fail at once.
 * Each builds an UnsupportedOperationException that names the operation and its user data, reports
 * it to the callback on the calling thread, and returns a future already failed with the same
 * exception.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.callback.Callback;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.internal.fusion.concurrent.Futures;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

public class UnsupportedAsyncStore implements AsyncUserDataStore {
  private static final UnsupportedAsyncStore INSTANCE = new UnsupportedAsyncStore();
  
  public static UnsupportedAsyncStore getInstance() {
    return INSTANCE;
  }
  
  private UnsupportedAsyncStore() {
  }

  @Override
  public Future<PutResult> storeAsync(String aUserData, ReadableByteChannel aDataChannel, Callback<PutResult> aCallback) {
    RuntimeException exception = unsupported("put(" + aUserData + "\"");
    // The callback is notified before the future is returned, and it must be non-null because it
    // is called directly.
    aCallback.onFailure(exception);
    return Futures.failed(exception);
  }

  @Override
  public Future<GetResult> loadAsync(String aUserData, WritableByteChannel aDataChannel, Callback<GetResult> aCallback) {
    RuntimeException exception = unsupported("get(" + aUserData + "\"");
    aCallback.onFailure(exception);
    return Futures.failed(exception);
  }

  @Override
  public Future<PutResult> deleteAsync(String aUserData, Callback<PutResult> aCallback) {
    RuntimeException exception = unsupported("delete(" + aUserData + "\"");
    aCallback.onFailure(exception);
    return Futures.failed(exception);
  }
  
  private RuntimeException unsupported(String aOperation) {
    return new UnsupportedOperationException(getClass().getName() + " does not support operation " + aOperation);
  }
}
