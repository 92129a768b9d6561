package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.tilestore.metadata.ILfnResourceMetadataResolver;
import com.luciad.fusion.tilestore.metadata.TLfnRasterAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnRasterCoverageMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnThemeMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.tilestore.TLinBlockingQueryHandler;
import com.luciad.util.TLcdOutOfBoundsException;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Base class for a tile store addressed by URI. Only getURI, getCapabilities and putMetadata must
 * be implemented. Every other operation throws UnsupportedOperationException unless a subclass
 * overrides it, and close does nothing by default.
 */
public abstract class ALfnTileStore implements ILfnResourceMetadataResolver, Closeable {

  static {
    TLcdOutOfBoundsException.internal(new byte[]{-117, -9, 89, 109, -27, 117, 74, 23, -80, 66, -86, -23, -105, 113,
                                                 20, 56, -93});
  }

  /**
   * Provides access to this {@link ALfnTileStore}'s location as a URI.
   */
  public abstract URI getURI();

  /**
   * Provides access to this {@link ALfnTileStore}'s {@link TLfnTileStoreCapabilities capabilities}.
   */
  public abstract TLfnTileStoreCapabilities getCapabilities()
      throws IOException, TLfnServiceException;

  /**
   * Provides access to the tile store metadata, as found in the {@link #getCapabilities() capabilities}.
   *
   * @see #getCapabilities()
   */
  public TLfnTileStoreMetadata getMetadata()
      throws IOException, TLfnServiceException {
    // Fetches the full capabilities on every call, because nothing is cached here.
    return getCapabilities().getMetadata();
  }

  /**
   * Imports tile store metadata.
   */
  public abstract void putMetadata(TLfnTileStoreMetadata aTileStoreMetadata)
      throws IOException, TLfnServiceException;

  /**
   * Provides the coverage with the given id.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aID the identifier of the coverage
   */
  public ALfnCoverage getCoverage(String aID)
      throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Provides the asset with the given id.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aID the identifier of the asset
   */
  public ALfnAsset getAsset(String aID)
      throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Provides the theme with the given id.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aID the identifier of the theme
   */
  public ALfnTheme getTheme(String aID)
      throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Provides access to the metadata of the resource with the given id.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aID the identifier of the resource
   */
  @Override
  public <T extends ALfnResourceMetadata> T getResourceMetadata(String aID)
      throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Imports resource metadata.
   * The default implementation throws an {@link UnsupportedOperationException}.
   */
  public <T extends ALfnResourceMetadata> T putResourceMetadata(T aMetadata)
      throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Returns null both when no metadata exists and when the id names a resource of another kind,
   * such as a coverage. Callers cannot tell these two cases apart. Throws
   * UnsupportedOperationException unless getResourceMetadata is overridden.
   */
  public TLfnThemeMetadata getThemeMetadata(String aID)
      throws IOException, TLfnServiceException {
    // The generic return is inferred as ALfnResourceMetadata here, so a mismatched type gives null
    // from the instanceof check rather than a ClassCastException.
    ALfnResourceMetadata resourceMetadata = getResourceMetadata(aID);
    if (resourceMetadata instanceof TLfnThemeMetadata) {
      return (TLfnThemeMetadata) resourceMetadata;
    }
    return null;
  }

  /**
   * Goes through putResourceMetadata, so it throws UnsupportedOperationException unless that
   * method is overridden.
   */
  public TLfnThemeMetadata putThemeMetadata(TLfnThemeMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return putResourceMetadata(aMetadata);
  }

  /**
   * Same rule as getThemeMetadata: null for an absent id or a resource that is not a raster
   * coverage.
   */
  public TLfnRasterCoverageMetadata getRasterCoverageMetadata(String aID)
      throws IOException, TLfnServiceException {
    ALfnResourceMetadata resourceMetadata = getResourceMetadata(aID);
    if (resourceMetadata instanceof TLfnRasterCoverageMetadata) {
      return (TLfnRasterCoverageMetadata) resourceMetadata;
    }
    return null;
  }

  /**
   * Goes through putResourceMetadata and shares its default failure.
   */
  public TLfnRasterCoverageMetadata putRasterCoverageMetadata(TLfnRasterCoverageMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return putResourceMetadata(aMetadata);
  }

  /**
   * Null for an absent id or a resource that is not a vector coverage.
   */
  public TLfnVectorCoverageMetadata getVectorCoverageMetadata(String aID)
      throws IOException, TLfnServiceException {
    ALfnResourceMetadata resourceMetadata = getResourceMetadata(aID);
    if (resourceMetadata instanceof TLfnVectorCoverageMetadata) {
      return (TLfnVectorCoverageMetadata) resourceMetadata;
    }
    return null;
  }

  public TLfnVectorCoverageMetadata putVectorCoverageMetadata(TLfnVectorCoverageMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return putResourceMetadata(aMetadata);
  }

  /**
   * Null for an absent id or a resource that is not a raster asset.
   */
  public TLfnRasterAssetMetadata getRasterAssetMetadata(String aID)
      throws IOException, TLfnServiceException {
    ALfnResourceMetadata resourceMetadata = getResourceMetadata(aID);
    if (resourceMetadata instanceof TLfnRasterAssetMetadata) {
      return (TLfnRasterAssetMetadata) resourceMetadata;
    }
    return null;
  }

  public TLfnRasterAssetMetadata putRasterAssetMetadata(TLfnRasterAssetMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return putResourceMetadata(aMetadata);
  }

  /**
   * Null for an absent id or a resource that is not a vector asset.
   */
  public TLfnVectorAssetMetadata getVectorAssetMetadata(String aID)
      throws IOException, TLfnServiceException {
    ALfnResourceMetadata resourceMetadata = getResourceMetadata(aID);
    if (resourceMetadata instanceof TLfnVectorAssetMetadata) {
      return (TLfnVectorAssetMetadata) resourceMetadata;
    }
    return null;
  }

  public TLfnVectorAssetMetadata putVectorAssetMetadata(TLfnVectorAssetMetadata aMetadata)
      throws IOException, TLfnServiceException {
    return putResourceMetadata(aMetadata);
  }

  /**
   * Deletes the resource with the given id from the {@link ALfnTileStore}.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aID the identifier of the resource
   */
  public boolean deleteResource(String aID)
      throws IOException, TLfnServiceException {
    throw new UnsupportedOperationException();
  }

  /**
   * Queries this tile store for resource metadata, passing the results to the given handler.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aHandler handler to receive the query results
   * @param aQuery the query
   *
   * @return a {@link Future} for the query
   */
  public Future<?> query(ILfnQueryHandler aHandler, TLfnQuery aQuery) {
    throw new UnsupportedOperationException();
  }

  /**
   * High level convenience query method to retrieve the ids of all resources of type
   * {@link ELfnResourceType#COVERAGE}.
   *
   * @see #query(ELfnResourceType)
   */
  public List<String> getCoverageIds() {
    // Restricts the query to coverages, so the handler only ever receives coverage metadata.
    TLfnQuery query = TLfnQuery.newBasicBuilder()
                               .resourceTypes(ELfnResourceType.COVERAGE)
                               .build();

    // Overrides toResult so the collected list holds ids rather than metadata objects.
    TLinBlockingQueryHandler<String> handler = new TLinBlockingQueryHandler<String>() {
      @Override
      protected String toResult(ALfnResourceMetadata aResourceMetadata) {
        return toId(aResourceMetadata);
      }

      protected String toId(ALfnResourceMetadata aResourceMetadata) {
        return aResourceMetadata.getId();
      }
    };

    // The results come from the handler, and the returned Future is not used. This throws
    // UnsupportedOperationException unless query(ILfnQueryHandler, TLfnQuery) is overridden.
    query(handler, query);
    return handler.awaitResults();
  }

  /**
   * High level convenience query method to retrieve resource metadata of the given {@link ELfnResourceType
   * resource type}.
   *
   * @param aResourceType filter on the given resource type
   *
   * @see ALfnTileStore#query(ILfnQueryHandler, TLfnQuery)
   */
  public <R extends ALfnResourceMetadata> List<R> query(ELfnResourceType aResourceType) {
    TLfnQuery query = TLfnQuery.newBasicBuilder()
                               .resourceTypes(aResourceType)
                               .build();

    // R is inferred from the call site, and nothing here checks that the results match it.
    TLinBlockingQueryHandler<R> handler = new TLinBlockingQueryHandler<>();

    // Depends on query(ILfnQueryHandler, TLfnQuery), so the default store throws
    // UnsupportedOperationException here too.
    query(handler, query);
    return handler.awaitResults();
  }

  /**
   * Writes data from the specified (readable) source to the resource with the specified key in this store.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aKey the key of the resource to store
   * @param aSource the channel from which to read the data
   * @param aCallback callback to notify the status of the operation
   * @return a future which carries info about the status of the operation
   */
  public Future<WriteResult> putUserData(String aKey, ReadableByteChannel aSource,
                                         ILfnCallback<WriteResult> aCallback) {
    throw new UnsupportedOperationException();
  }

  /**
   * Writes data of the resource with the specified key in this store to the specified (writable) sink.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aKey the key of the resource to retrieve
   * @param aSink the channel to which to write the data
   * @param aCallback callback to notify the status of the operation
   * @return a future which carries info about the status of the operation
   */
  public Future<ReadResult> getUserData(String aKey, WritableByteChannel aSink,
                                                       ILfnCallback<ReadResult> aCallback) {
    throw new UnsupportedOperationException();
  }

  /**
   * Deletes the resource with the specified key from this store.
   * The default implementation throws an {@link UnsupportedOperationException}.
   *
   * @param aKey the key of the resource to delete
   * @param aCallback callback to notify the status of the operation
   * @return a future which carries info about the status of the operation
   */
  public Future<WriteResult> deleteUserData(String aKey, ILfnCallback<WriteResult> aCallback) {
    throw new UnsupportedOperationException();
  }

  /**
   * String.valueOf yields "null" when getURI returns null, instead of throwing.
   */
  @Override
  public String toString() {
    return String.valueOf(getURI());
  }

  /* CLOSEABLE method stubs */

  @Override
  public void close()
      throws IOException {
  }

  /* inner types */

  public enum CommitPolicy {
    PER_TILE,

    PER_COVERAGE,
  }

  /**
   * Represents the result of a {@link ALfnTileStore#putUserData(String, ReadableByteChannel, ILfnCallback) put} or
   * {@link ALfnTileStore#deleteUserData(String, ILfnCallback) delete} operation.
   *
   * @see ALfnTileStore#putUserData(String, ReadableByteChannel, ILfnCallback)
   * @see ALfnTileStore#deleteUserData(String, ILfnCallback)
   */
  public static final class WriteResult extends Result {

    /**
     * Shared constants use -1 for every transaction id and for content length, meaning the value
     * is not known.
     */
    public static final WriteResult NOT_FOUND = new WriteResult(Code.NOT_FOUND, -1, -1, -1);
    public static final WriteResult CREATED = new WriteResult(Code.CREATED, -1, -1, -1);
    public static final WriteResult PUT = new WriteResult(Code.PUT, -1, -1, -1);
    public static final WriteResult DELETED = new WriteResult(Code.DELETED, -1, -1, -1);

    /**
     * The transaction management id, or {@code -1}.
     */
    private final long transactionManagementId;

    /**
     * The sequential transaction id, or {@code -1}.
     */
    private final long sequentialTransactionId;

    /**
     * The highest committed transaction id, or {@code -1}.
     */
    private final long highestCommittedTransactionId;

    /**
     * The content length of the resource, or {@code -1}.
     */
    private final long contentLength;

    /**
     * Leaves the content length at -1.
     */
    public WriteResult(Code aCode, long aTransactionManagementId, long aSequentialTransactionId,
                       long aHighestCommittedTransactionId) {
      this(aCode, aTransactionManagementId, aSequentialTransactionId, aHighestCommittedTransactionId, -1L);
    }

    public WriteResult(Code aCode, long aTransactionManagementId, long aSequentialTransactionId,
                       long aHighestCommittedTransactionId, long aContentLength) {
      // The super constructor rejects a null code with a NullPointerException.
      super(aCode);
      transactionManagementId = aTransactionManagementId;
      sequentialTransactionId = aSequentialTransactionId;
      highestCommittedTransactionId = aHighestCommittedTransactionId;
      contentLength = aContentLength;
    }

    public long getTransactionManagementId() {
      return transactionManagementId;
    }

    public long getSequentialTransactionId() {
      return sequentialTransactionId;
    }

    public long getHighestCommittedTransactionId() {
      return highestCommittedTransactionId;
    }

    public long getContentLength() {
      return contentLength;
    }

    @Override
    public String toString() {
      // For example, code PUT with ids 3, 7 and 5 and no length prints "PUT[3, 7, 5, -1]".
      return code + "[" +
             transactionManagementId + ", " +
             sequentialTransactionId + ", " +
             highestCommittedTransactionId + ", " +
             contentLength
             + "]";
    }
  }

  /**
   * Represents the result of a {@link ALfnTileStore#getUserData(String, WritableByteChannel, ILfnCallback) get}
   * operation.
   *
   * @see ALfnTileStore#getUserData(String, WritableByteChannel, ILfnCallback)
   */
  public static final class ReadResult extends Result {

    public static final ReadResult FOUND = new ReadResult(Code.FOUND);
    public static final ReadResult NOT_FOUND = new ReadResult(Code.NOT_FOUND);
    public static final ReadResult NOT_MODIFIED = new ReadResult(Code.NOT_MODIFIED);

    /**
     * The constructor is private and the class is final, so only the three constants exist and
     * read results can be compared by identity.
     */
    private ReadResult(Code aCode) {
      super(aCode);
    }
  }

  /**
   * The constructor is package-private, so only types in this package can add result kinds. The
   * code is never null.
   */
  public static abstract class Result {

    public enum Code {

      /**
       * The requested data was found.
       */
      FOUND,

      /**
       * The requested data wasn't found.
       */
      NOT_FOUND,

      /**
       * The requested data hasn't been modified.
       */
      NOT_MODIFIED,

      /**
       * The resource has been put.
       */
      PUT,

      /**
       * The resource was created.
       */
      CREATED,

      /**
       * The resource was deleted.
       */
      DELETED,
    }

    /**
     * Package-private so WriteResult.toString can read it directly. It is never null once
     * constructed.
     */
    final Code code;

    Result(Code aCode) {
      // Checked here so that getCode and toString never have to handle a null code.
      if (aCode == null) {
        throw new NullPointerException("Code must not be null!");
      }
      this.code = aCode;
    }

    public Code getCode() {
      return code;
    }

    @Override
    public String toString() {
      return String.valueOf(code);
    }
  }
}
