package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.callback.Callback;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * Interface for storing arbitrary user data. The user data is stored as bytes and is uniquely
 * identified by a string key.
 */
public interface AsyncUserDataStore {

  /**
   * Stores the data in the given channel to the user data storage. The user data can later be retrieved
   * using {@link #loadAsync(String, java.nio.channels.WritableByteChannel, Callback)}.
   * @param tileSetIdentifier The identifier for the user data to store.
   * @param source  The channel with the data to store.
   * @param aCallback A callback that is notified of the result.
   * @return A future for the result
   */
  public Future<PutResult> storeAsync(String tileSetIdentifier, ReadableByteChannel source, Callback<PutResult> aCallback);


  /**
   * Loads data from the user data storage into given writeable channel.
   * @param tileSetIdentifier The user data to load.
   * @param target The channel to write a loaded user data.
   * @param aCallback    A callback that is notified of the result.
   * @return A future for the result
   */
  Future<GetResult> loadAsync(String tileSetIdentifier, WritableByteChannel target, Callback<GetResult> aCallback);

  /**
   * Deletes the user data with the specified identifier from the user data storage.
   *
   * @param tileSetIdentifier The identifier for the user data
   * @param aCallback The callback that is notified of the result.
   * @return A future for the result
   */
  Future<PutResult> deleteAsync(String tileSetIdentifier, Callback<PutResult> aCallback);
}
