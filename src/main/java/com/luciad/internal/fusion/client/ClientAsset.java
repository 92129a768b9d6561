/*
 * Exposes one asset of an LTS-C tile store. The source files of its asset parts are read, written
 * and deleted through tile tasks whose requests are rebuilt for the asset operations. Size,
 * import, export and user data are delegated to the shared tile store with the asset id. Reads go
 * to the read executor, and writes and deletes go to the write executor. On the wire an asset part
 * is addressed by its index in the metadata's part list, which findAssetPartIndex resolves before
 * any task is created.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.ALfnResourceMetadata;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.fusion.core.TLinBoundedExecutorService;
import com.luciad.internal.fusion.tilestore.ALinAsset;
import com.luciad.internal.fusion.tilestore.TLinNullProgressCallback;
import com.luciad.internal.fusion.tilestore.TLinNullReadCallback;
import com.luciad.internal.fusion.util.TLinNullCallback;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

class ClientAsset extends ALinAsset {

  private final ALfnAssetMetadata assetMetadata;
  private final TLinLTSClientTileStore tileStore;
  private final TLinBoundedExecutorService readExecutor;
  private final TLinBoundedExecutorService writeExecutor;

  ClientAsset( ALfnAssetMetadata aMetadata, TLinLTSClientTileStore aTileStore, TLinBoundedExecutorService aReadExecutor, TLinBoundedExecutorService aWriteExecutor ) {
    assetMetadata = aMetadata;
    tileStore = aTileStore;
    readExecutor = aReadExecutor;
    writeExecutor = aWriteExecutor;
  }

  public ALfnAssetMetadata getAssetMetadata() {
    return assetMetadata;
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getSource( final ALfnAssetMetadata.AssetPart aAssetPart, final String aRelativePath, final WritableByteChannel aContent, final long aModificationTime, ILfnReadCallback aCallback ) {
    // Resolved on the calling thread, so an unknown part fails with IllegalArgumentException
    // before anything is submitted.
    final int assetPartIndex = findAssetPartIndex( aAssetPart );
    aCallback = TLinNullReadCallback.getInstanceIfNull( aCallback );
    // The coverage id and coordinates are null because the createRequest override below never
    // reads them. The digest buffer is also null, so execute skips reading the digest header.
    GetTileTask runnable = new GetTileTask( tileStore, null, null, aModificationTime, aCallback, aContent, null ) {
      @Override
      protected TLcdTransportRequest createRequest() {
        TLinQueryBuilder builder = new TLinQueryBuilder( getUri() );
        builder.appendRequiredParameter( "REQUEST", "GetAssetSource" );
        builder.appendRequiredParameter( "ASSET_ID", assetMetadata.getId() );
        builder.appendRequiredParameter( "ASSET_PART_INDEX", String.valueOf( assetPartIndex ) );
        builder.appendRequiredParameter( "RELATIVE_PATH", aRelativePath );
        // The modification time is passed to the request factory just as GetTileTask.createRequest
        // does, and execute maps a 304 reply to NOT_MODIFIED.
        return TLinRequestFactory.create( getSingleOperation( "GetAssetSource" ), builder.build(), aModificationTime );
      }
    };
    return runnable.submitTo( readExecutor );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteSource( final ALfnAssetMetadata.AssetPart aAssetPart, final String aRelativePath, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    final int assetPartIndex = findAssetPartIndex( aAssetPart );
    aCallback = TLinNullCallback.getInstanceIfNull( aCallback );
    // The resource id and coordinates are passed as null. The overriding createRequest addresses
    // the source by asset id, part index and relative path instead.
    DeleteTask runnable = new DeleteTask( tileStore, aCallback, null, null ) {
      @Override
      protected TLcdTransportRequest createRequest() {
        TLinQueryBuilder builder = new TLinQueryBuilder( getUri() );
        builder.appendRequiredParameter( "REQUEST", "DeleteAssetSource" );
        builder.appendRequiredParameter( "ASSET_ID", assetMetadata.getId() );
        builder.appendRequiredParameter( "ASSET_PART_INDEX", String.valueOf( assetPartIndex ) );
        builder.appendRequiredParameter( "RELATIVE_PATH", aRelativePath );
        return TLinRequestFactory.create( getSingleOperation( "DeleteAssetSource" ), builder.build() );
      }
    };
    return runnable.submitTo( writeExecutor );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putSource( final ALfnAssetMetadata.AssetPart aAssetPart, final String aRelativePath, final ReadableByteChannel aContent, final long aModificationTime, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    final int assetPartIndex = findAssetPartIndex( aAssetPart );
    aCallback = TLinNullCallback.getInstanceIfNull( aCallback );
    // Unlike the other two source tasks, this one receives the asset id as its resource id. The
    // format is null, and the content is sent as application/octet-stream.
    PutTileTask runnable = new PutTileTask( tileStore, assetMetadata.getId(), null, null, aCallback, aContent, null ) {
      @Override
      protected TLcdTransportRequest createRequest() {
        TLinQueryBuilder builder = new TLinQueryBuilder( getUri() );
        builder.appendRequiredParameter( "REQUEST", "PutAssetSource" );
        builder.appendRequiredParameter( "ASSET_ID", assetMetadata.getId() );
        builder.appendRequiredParameter( "ASSET_PART_INDEX", String.valueOf( assetPartIndex ) );
        builder.appendRequiredParameter( "RELATIVE_PATH", aRelativePath );
        builder.appendRequiredParameter( "MODIFICATION_TIME", aModificationTime );
        // The body goes out with noClientBufferingHeaders, the same header ImportTask sends with
        // its upload.
        return TLinRequestFactory.create( getSingleOperation( "PutAssetSource" ), builder.build(), aContent, "application/octet-stream", ClientAsset.noClientBufferingHeaders );
      }
    };

    return runnable.submitTo( writeExecutor );
  }

  /**
   * A fixed-size list from Arrays.asList, shared by every putSource request.
   */
  private static final List<TLcdPair<String, String>> noClientBufferingHeaders = Arrays.asList(
      new TLcdPair<String, String>( "X-TLinApacheHttpTransport-ClientBuffering", "false" ) );

  /**
   * A null part selects index 0, provided the asset has at least one part. Otherwise the first
   * part whose location and bounding box both equal the sought ones wins: for parts [A, B, C]
   * where B matches, the result is 1. No match throws IllegalArgumentException.
   */
  private int findAssetPartIndex( ALfnAssetMetadata.AssetPart aAssetPart ) {
    List<? extends ALfnAssetMetadata.AssetPart> assetParts = assetMetadata.getAssetParts();
    if ( aAssetPart == null ) {
      if ( assetParts.isEmpty() ) {
        throw new IllegalArgumentException( "No asset such asset part in asset: " + assetMetadata.getId() );
      }
      return 0;
    }

    URI soughtLocation = aAssetPart.getLocation();
    ILcdBounds soughtBoundingBox = aAssetPart.getBoundingBox();
    int n = assetParts.size();
    for ( int i = 0; i != n; i++ ) {
      ALfnAssetMetadata.AssetPart assetPart = assetParts.get( i );
      // Both fields must match, so a part with the same location but a different bounding box is
      // skipped.
      if ( assetPart.getLocation().equals( soughtLocation ) && assetPart.getBoundingBox().equals( soughtBoundingBox ) ) {
        return i;
      }
    }
    throw new IllegalArgumentException( "No such asset part location: " + soughtLocation + " in asset: " + assetMetadata.getId() );
  }

  @Override
  public long getSize() throws IOException, TLfnServiceException {
    // The store computes the size, with this asset passed along.
    return tileStore.getResourceSize( assetMetadata.getId(), this );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> importFrom( ReadableByteChannel aSource, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback ) {
    // A null callback is replaced by a no-op instance before the store starts the upload on the
    // write executor.
    aCallback = TLinNullProgressCallback.getInstanceIfNull( aCallback );
    return tileStore.writeTileAsync( assetMetadata.getId(), writeExecutor, aSource, aCallback );
  }

  @Override
  public Future<ALfnTileStore.ReadResult> exportTo( WritableByteChannel aSink, ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference, ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback ) {
    aCallback = TLinNullProgressCallback.getInstanceIfNull( aCallback );
    // Nulls are handled the same way here. The export runs on the read executor, with the area of
    // interest and its reference passed through.
    return tileStore.readTileAsync( assetMetadata.getId(), aAreaOfInterest, aAreaOfInterestGeoReference, readExecutor, aSink, aCallback );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> putUserData( String aKey, ReadableByteChannel aSource, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    // User data calls go straight to the store's Now methods with the callback as given. They skip
    // the null replacement used above and do not use this asset's executors.
    return tileStore.putUserDataNow( assetMetadata.getId(), aKey, aSource, aCallback );
  }

  @Override
  public Future<ALfnTileStore.ReadResult> getUserData( String aKey, WritableByteChannel aSink, ILfnCallback<ALfnTileStore.ReadResult> aCallback ) {
    return tileStore.getUserDataNow( assetMetadata.getId(), aKey, aSink, aCallback );
  }

  @Override
  public Future<ALfnTileStore.WriteResult> deleteUserData( String aKey, ILfnCallback<ALfnTileStore.WriteResult> aCallback ) {
    return tileStore.deleteUserDataNow( assetMetadata.getId(), aKey, aCallback );
  }

  @Override
  public ALfnAssetMetadata getMetadata() {
    return getAssetMetadata();
  }
}
