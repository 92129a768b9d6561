/*
 * Downloads a tile and streams its bytes into a caller channel, reporting status, headers and the
 * result to a GetResultListener. Subclasses reuse transfer and replace buildRequest to fetch other
 * resources.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tile.TileCoordinate;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.GetResultListener;
import com.luciad.internal.fusion.client.request.RequestFactory;
import com.luciad.internal.io.http.IOUtil;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.transport.Request;
import com.luciad.io.transport.Response;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

class GetTileTask extends RequestTask<GetResult, GetResultListener> {

  private final TileCoordinate tileIndex;
  private final long timeout;
  private final WritableByteChannel output;
  /**
   * Optional; when not null, the tile signature from the response is written into it before the
   * body is read.
   */
  private final ByteBuffer buffer;

  public GetTileTask(
      LtsClientTileStore client, String coverageId, TileCoordinate tileIndex, long timeout, GetResultListener getResultListener,
      WritableByteChannel tileOut, ByteBuffer buffer) {
    super(client, coverageId, getResultListener);

    this.tileIndex = tileIndex;
    this.timeout = timeout;
    this.output = tileOut;
    this.buffer = buffer;
  }

  @Override
  public void transfer() throws IOException {
    Response response = send(buildRequest(), false);
    ReadableByteChannel responseData = response.getContent();
    try {
      // 404 and 304 are normal results; other non-200 statuses go to fail with an exception built
      // from the response.
      if (response.getStatusCode() == 404)
        listener.onResult(GetResult.NOT_FOUND_RESULT);
      else if (response.getStatusCode() == 304)
        listener.onResult(GetResult.NOT_MODIFIED_RESULT);
      else if (response.getStatusCode() != 200)
        fail(toException(response));
      else {
        if (buffer != null) {
          LtsClientTileStore.readTileSignature(response, buffer);
        }
        // Headers, with content length and last-modified time, are reported before any body bytes
        // are written.
        listener.onHeaders(response.getContentLength(),
                            LtsClientTileStore.getLastModified(response));
        Thread ct = Thread.currentThread();
        // A cancelled task or interrupted thread skips the copy, and then no result is reported.
        if (!isCancelled() && !ct.isInterrupted()) {
          ByteBuffer buf = getBufferPool().getBuffer(4096);
          // The first 4096-byte chunk is copied before the loop. After each later read the
          // interrupt flag is sampled, and copying stops at end of stream (-1), on cancellation or
          // on interruption.
          responseData.read(buf);
          buf.flip();
          output.write(buf);
          buf.clear();

          boolean interrupted = false;
          for (int r= responseData.read(buf); r != -1 && !isCancelled() && !interrupted; r = responseData.read(buf), interrupted = ct.isInterrupted()) {
            buf.flip();
            output.write(buf);
            buf.clear();
          }

          // FOUND_RESULT only follows a complete copy.
          if (!isCancelled() && !interrupted) {
            listener.onResult(GetResult.FOUND_RESULT);
          }
        }
      }
    } finally {
      IOUtil.closeQuietly(response);
    }
  }

  protected Request buildRequest() {
      QueryBuilder geoParams = new QueryBuilder(getBaseUri());
      geoParams.addParameter("REQUEST", "GetTile");
      geoParams.addParameter("COVERAGE_ID", coverageId);

      //tile params
      geoParams.addIntParameter("LEVEL", tileIndex.getLevel());
      geoParams.addLongParameter("ROW", tileIndex.getRow());
      geoParams.addLongParameter("COLUMN", tileIndex.getColumn());

      // The request carries this task's timeout.
      return RequestFactory.create(buildOperationUri("GetTile"), geoParams.toQuery(), timeout);
  }
}
