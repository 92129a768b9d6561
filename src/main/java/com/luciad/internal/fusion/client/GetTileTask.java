/*
 * Fetches one tile and streams its bytes into a caller's channel, reporting through an
 * ILfnReadCallback. execute sends the request from createRequest and maps the status code to a
 * result. It then copies the body in 4096-byte chunks, stopping early on cancellation or a thread
 * interrupt. Subclasses can override createRequest to reuse the same response handling for other
 * reads.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * Task that implements the reading of a tile from a tile store.
 * The tile data is written to a channel.
 */
class GetTileTask extends AbstractClientTask<ALfnTileStore.ReadResult, ILfnReadCallback> {
  private final TLfnTileCoordinates tileCoordinates;
  private final long modificationTime;
  private final WritableByteChannel data;
  private final ByteBuffer messageDigest;

  public GetTileTask( TLinLTSClientTileStore aTileStore, String aCoverageId,
                      TLfnTileCoordinates aTileCoordinates, long aModificationTime,
                      ILfnReadCallback aCallback, WritableByteChannel aData, ByteBuffer aMessageDigest ) {
    super( aTileStore, aCoverageId, aCallback );
    tileCoordinates = aTileCoordinates;
    modificationTime = aModificationTime;
    data = aData;
    messageDigest = aMessageDigest;
  }

  @Override
  public void execute() throws IOException {
    TLcdTransportRequest request = createRequest();
    TLcdTransportResponse response = sendRequest( request, false );
    // The content channel is taken before the status checks, and the finally block closes the
    // response on every return.
    ReadableByteChannel channel = response.getContent();
    try {
      if ( response.getResponseCode() == 404 ) {
        callback.completed( ALfnTileStore.ReadResult.NOT_FOUND );
        return;
      }
      if ( response.getResponseCode() == 304 ) {
        callback.completed( ALfnTileStore.ReadResult.NOT_MODIFIED );
        return;
      }
      else if ( response.getResponseCode() != 200 ) {
        // Any other status becomes a service exception, which threw drops if the task was
        // cancelled.
        TLfnServiceException exception = toServiceException( response );
        threw( exception );
        return;
      }

      if ( messageDigest != null ) {
        //Read the message digest from the response headers.
        TLinLTSClientTileStore.getMessageDigestFromHeaders( response, messageDigest );
      }
      // found is reported before any bytes are copied, using the content length and modification
      // time from the response.
      callback.found(
          response.getContentLength(),
          TLinLTSClientTileStore.getModificationTime( response )
      );

      Thread currentThread = Thread.currentThread();
      if ( !isCancelled() && !currentThread.isInterrupted() ) {
        // The first chunk is read and written before the loop without checking for end of stream.
        // On an empty body that read leaves the buffer empty, so the write is empty too.
        ByteBuffer buffer = getBufferAllocator().allocate( 4096 );
        channel.read( buffer );
        buffer.flip();
        data.write( buffer );
        buffer.clear();
        boolean interrupted = false;
        int bytesRead = channel.read( buffer );
        // The interrupt flag is sampled right after each read. An interrupt therefore ends the
        // copy with the most recently read chunk left unwritten.
        while ( bytesRead != -1 && !isCancelled() && !interrupted ) {
          buffer.flip();
          data.write( buffer );
          buffer.clear();
          bytesRead = channel.read( buffer );
          interrupted = currentThread.isInterrupted();
        }
        // A cancelled or interrupted copy reports nothing here, so the callback gets neither
        // completed nor threw for it.
        if ( !isCancelled() && !interrupted ) {
          callback.completed( ALfnTileStore.ReadResult.FOUND );
        }
      }
    }
    finally {
      TLinTransportUtil.close( response );
    }
  }

  protected TLcdTransportRequest createRequest() {
    TLinQueryBuilder builder = new TLinQueryBuilder( getUri() );
    builder.appendRequiredParameter( "REQUEST", "GetTile" );
    builder.appendRequiredParameter( "COVERAGE_ID", resourceId );
    builder.appendRequiredParameter( "LEVEL", tileCoordinates.getLevel() );
    builder.appendRequiredParameter( "ROW", tileCoordinates.getRow() );
    builder.appendRequiredParameter( "COLUMN", tileCoordinates.getColumn() );
    // The modification time goes to the request factory, and execute turns a 304 reply into
    // NOT_MODIFIED.
    return TLinRequestFactory.create( getSingleOperation( "GetTile" ), builder.build(), modificationTime );
  }
}
