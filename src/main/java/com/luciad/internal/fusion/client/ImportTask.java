/*
 * Uploads an archive stream to the tile store as a resource import and reports the outcome to a
 * progress callback. execute asks the store for one of two import operations and sends the source
 * channel as the request body. It then maps the reply status to completed or threw.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.common.TLfnLTSOperation;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.List;

/**
 * A task implementing the importing of a resource into an LTS-C tile store.
 */
class ImportTask extends AbstractClientTask<ALfnTileStore.WriteResult, ILfnProgressCallback<ALfnTileStore.WriteResult>> {

  private final ReadableByteChannel sourceChannel;

  ImportTask( TLinLTSClientTileStore aTileStore, String aResourceId, ILfnProgressCallback<ALfnTileStore.WriteResult> aCallback, ReadableByteChannel aSource ) {
    super( aTileStore, aResourceId, aCallback );
    sourceChannel = aSource;
  }

  private static final List<TLcdPair<String, String>> noClientBufferingHeaders = Collections.singletonList(
      new TLcdPair<String, String>( "X-TLinApacheHttpTransport-ClientBuffering", "false" ) );

  @Override
  public void execute() throws IOException {
    // The REQUEST parameter follows the name of the returned operation, so it is ImportCoverage
    // whenever the store does not return ImportResource.
    TLfnLTSOperation operation = getOperation( "ImportResource", "ImportCoverage" );
    TLinQueryBuilder builder = new TLinQueryBuilder( getUri() );
    if ( operation.getName().equals( "ImportResource" ) ) {
      builder.appendRequiredParameter( "REQUEST", "ImportResource" );
    }
    else {
      builder.appendRequiredParameter( "REQUEST", "ImportCoverage" );
    }
    builder.appendRequiredParameter( "ID", resourceId );
    // The source is sent as application/x-gtar, with client buffering turned off by the same
    // header that ClientAsset.putSource uses.
    TLcdTransportRequest request = TLinRequestFactory.create( operation, builder.build(), sourceChannel, "application/x-gtar", noClientBufferingHeaders );
    TLcdTransportResponse response = sendRequest( request, false );
    try {
      if ( response.getResponseCode() != 200 ) {
        TLfnServiceException e = toServiceException( response );
        // The callback is called directly rather than through threw. The report therefore happens
        // even when the task is cancelled, and the failure is not recorded.
        callback.threw( e );
      }
      else {
        // Success carries a null result.
        callback.completed( null );
      }
    }
    finally {
      TLinTransportUtil.close( response );
    }
  }
}
