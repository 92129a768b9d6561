/*
 * Exposes one coverage of an LTS-C tile store by turning tile reads, writes and deletes into
 * GetTileTask, PutTileTask and DeleteTask instances for the coverage id. Reads run on the get-tile
 * executor, while puts and deletes share the put-tile executor. Import, export, size and user data
 * are delegated to the shared tile store. getTransactionStatus is the one call here that sends a
 * request on the caller's thread.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.TLfnTransactionStatus;
import com.luciad.fusion.tilestore.metadata.ALfnCoverageMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.core.model.TLinLTSTransactionStatus;
import com.luciad.internal.fusion.tilestore.coverage.ALinCoverageWithCallbacks;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * A coverage running against an LTS-C instance
 */
class ClientCoverage extends ALinCoverageWithCallbacks {
  private final ALfnCoverageMetadata coverageMetadata;
  private final TLinLTSClientTileStore tileStore;
  private final TLinBoundedExecutorService getTileExecutor;
  private final TLinBoundedExecutorService putTileExecutor;

  ClientCoverage( ALfnCoverageMetadata aMetadata, TLinLTSClientTileStore aTileStore, TLinBoundedExecutorService aGetTileStage, TLinBoundedExecutorService aPutTileStage ) {
    coverageMetadata = aMetadata;
    tileStore = aTileStore;
    getTileExecutor = aGetTileStage;
    putTileExecutor = aPutTileStage;
  }

  /**
   * Each transaction-status request is built on the store's versioned URI.
   */
  private URI getURI() {
    return tileStore.getURIWithVersion();
  }

  @Override
  public ALfnCoverageMetadata getMetadata() {
    return coverageMetadata;
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteTile( TLfnTileCoordinates aTileCoordinates, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    // Deletes are queued on the put-tile executor, so they wait alongside puts rather than reads.
    DeleteTask runnable = new DeleteTask( tileStore, aCallback, coverageMetadata.getId(), aTileCoordinates );
    return runnable.submitTo( putTileExecutor );
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getTile( TLfnTileCoordinates aTileCoordinates, long aModificationTime, WritableByteChannel aData, ByteBuffer aMessageDigest, ILfnReadCallback aCallback ) {
    // The callback is handed over unchanged. A null digest buffer makes the task skip reading the
    // digest header.
    GetTileTask runnable = new GetTileTask( tileStore, coverageMetadata.getId(), aTileCoordinates, aModificationTime, aCallback, aData, aMessageDigest );
    return runnable.submitTo( getTileExecutor );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putTile( TLfnTileCoordinates aTileCoordinates, ReadableByteChannel aData, ByteBuffer aMessageDigest, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    // The coverage's format, taken from its metadata, is passed to the task along with the data
    // and digest.
    PutTileTask runnable = new PutTileTask( tileStore, coverageMetadata.getId(), aTileCoordinates, getMetadata().getFormat(), aCallback, aData, aMessageDigest );
    return runnable.submitTo( putTileExecutor );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData( String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    // User data bypasses the tile executors and goes to the store's Now methods with the coverage
    // id.
    return tileStore.putUserDataNow( coverageMetadata.getId(), aKey, aSource, aCallback );
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData( String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback ) {
    return tileStore.getUserDataNow( coverageMetadata.getId(), aKey, aSink, aCallback );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData( String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    return tileStore.deleteUserDataNow( coverageMetadata.getId(), aKey, aCallback );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom( ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback ) {
    // Callbacks here are passed as given, without the null replacement that ClientAsset applies.
    return tileStore.writeTileAsync( coverageMetadata.getId(), putTileExecutor, aSource, aCallback );
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo( WritableByteChannel aSink, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference, ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback ) {
    // The export runs on the get-tile executor, with the area of interest and its reference passed
    // through.
    return tileStore.readTileAsync( coverageMetadata.getId(), aAreaOfInterest, aAreaOfInterestGeoReference, getTileExecutor, aSink, aCallback );
  }

  @Override
  public TLfnTransactionStatus getTransactionStatus() throws IOException, TLfnServiceException {
    // Builds a GetTransactionStatus request with the coverage id and sends it from the calling
    // thread.
    TLinQueryBuilder builder = new TLinQueryBuilder( getURI() );
    builder.appendRequiredParameter( "REQUEST", "GetTransactionStatus" );
    builder.appendRequiredParameter( "COVERAGE_ID", coverageMetadata.getId() );
    TLcdTransportRequest request = TLinRequestFactory.create( tileStore.getOperation( "GetTransactionStatus" ), builder.build() );
    TLcdTransportResponse response = tileStore.sendRequest( request, false );
    TLinLTSTransactionStatus xmlResponse;
    try {
      // The decoded body is cast to TLinLTSTransactionStatus, and any other decoded type fails
      // with ClassCastException. The finally block closes the response whether decoding succeeds
      // or throws.
      xmlResponse = (TLinLTSTransactionStatus) tileStore.decodeResponse( response );
    }
    finally {
      TLinTransportUtil.close( response );
    }
    // Only the two ids from the decoded object are used, so building the result after the response
    // is closed needs nothing more from it.
    return new TLfnTransactionStatus( xmlResponse.getTransactionManagementId(), xmlResponse.getHighestCommittedTransactionId() );
  }

  @Override
  public long getSize() throws IOException, TLfnServiceException {
    // The store computes the size, with this coverage passed along.
    return tileStore.getResourceSize( coverageMetadata.getId(), this );
  }
}
