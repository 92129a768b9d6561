package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * A resource is a generic representation of data. This class provides access to some resource's
 * metadata, as well as contents.
 * <p/>
 * Metadata is represented by the {@code ALfnResourceMetadata} class, and can be accessed by the
 * {@code getMetadata} method.
 *
 * @see ALfnTheme
 * @see ALfnCoverage
 * @see ALfnAsset
 */
public abstract class ALfnResource<R extends ALfnResourceMetadata> {

  /**
   * Returns the metadata for this resource.
   *
   * @return the metadata for this resource.
   */
  public abstract R getMetadata();

  /**
   * Returns the size.
   * @return the size.
   * @throws IOException when the size could not be retrieved from the source.
   */
  public long getSize() throws IOException, TLfnServiceException {
    // Each default here throws synchronously, so no future is returned and no callback is ever
    // invoked. Subclasses that support an operation override it.
    throw new UnsupportedOperationException();
  }

  /**
   * Imports data into this resource from a {@code ReadableByteChannel}.
   *
   * @param aSource   The source to read the data from
   * @param aCallback The callback to call with the progress, the operation result and possible
   *                  exceptions
   * @return a future representing asynchronous execution
   */
  public Future<ALfnTileStore.WriteResult> importFrom(ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback) {
    // ALfnCoverage overrides this and exportTo, routing them through its handler-based overloads.
    throw new UnsupportedOperationException();
  }

  /**
   * Initiates an asynchronous operation that writes this resource or a part of it to
   * {@code aSink}.
   *
   * @param aSink The sink to write the data to
   * @param aAreaOfInterest The shape describing the bounds of the data to write.
   * @param aAreaOfInterestGeoReference The reference of {@code aAreaOfInterest}.
   * @param aCallback The callback to call with the progress operation result and possible
   *                  exceptions
   * @return A future representing asynchronous execution.
   */
  public Future<ALfnTileStore.ReadResult> exportTo(WritableByteChannel aSink, ILcdShape aAreaOfInterest,
                                                   ILcdGeoReference aAreaOfInterestGeoReference, ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback) {
    // ALfnCoverage's override passes only the sink on, ignoring the area of interest and its
    // reference.
    throw new UnsupportedOperationException();
  }

  /**
   * Writes an element to this resource through a <code>ReadableByteChannel</code>, based on a unique
   * key.
   *
   * @param aKey      A unique key for the user data element.
   * @param aSource   The source to read the user data element from.
   * @param aCallback The callback to call with the operation result and possible exceptions
   * @return a future representing the execution of this method
   */
  public Future<ALfnTileStore.WriteResult> putUserData(String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    // ALfnCoverage's user-data overrides call these defaults, so they also throw unless overridden
    // further down.
    throw new UnsupportedOperationException();
  }

  /**
   * Retrieves an element from this resource through a <code>WritableByteChannel</code>, based on a
   * unique key.
   *
   * @param aKey      A unique key for the user data element to retrieve.
   * @param aSink     The sink to write the user data element to.
   * @param aCallback The callback to call with the operation result and possible exceptions
   * @return a future representing the execution of this method
   */
  public Future<ALfnTileStore.ReadResult> getUserData(String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback) {
    throw new UnsupportedOperationException();
  }

  /**
   * Deletes an element in this resource with the requested key.
   *
   * @param aKey      A unique key for the user data element to delete.
   * @param aCallback The callback to call with the operation result and possible exceptions
   * @return a future representing the execution of this method
   */
  public Future<ALfnTileStore.WriteResult> deleteUserData(String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback) {
    throw new UnsupportedOperationException();
  }
}
