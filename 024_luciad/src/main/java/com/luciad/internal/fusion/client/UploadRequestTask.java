/*
 * Uploads one tile's bytes to the service as a streamed PutTile request and turns the HTTP status
 * into a PutResult for the callback. performRequest sends the request built by buildPutRequest and
 * reads a transactional response on status 200 or 201. Any other status is converted into a
 * TileStoreException through setError. The tile address goes into the query, the body channel is
 * streamed with the given content type, and an optional signature header is derived from the tile
 * buffer.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.client.request.RequestBuilder;
import com.luciad.internal.fusion.core.schema.TransactionalResponseData;
import com.luciad.internal.fusion.core.util.Base64Codec;
import com.luciad.internal.io.http.HttpUtil;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.http.HttpRequest;
import com.luciad.io.http.HttpResponse;
import com.luciad.util.Pair;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.List;

class UploadRequestTask extends RequestTask<PutResult, FusionCallback<PutResult>> {

  private final TileIndex tile;
  private final String contentType;
  private final ReadableByteChannel body;
  /**
   * May be null; when present it is Base64-encoded into the signature header, while the payload
   * itself comes from body.
   */
  private final ByteBuffer tileBuffer;

  public UploadRequestTask(LtsClientTileStore client, String coverageId, TileIndex tile,
                           String contentType, FusionCallback<PutResult> handler,
                           ReadableByteChannel body, ByteBuffer tileBuffer) {
    super(client, coverageId, handler);
    this.tile = tile;
    this.contentType = contentType;
    this.body = body;
    this.tileBuffer = tileBuffer;
  }

  @Override
  public void performRequest() throws IOException {
    HttpResponse response = sendRequest(buildPutRequest(), true);
    try {
      // 200 maps to ResultCode.PUT and 201 to ResultCode.CREATED; both carry the min level, level
      // step and max level from the response body.
      if (response.getStatusCode() == 200) {
        TransactionalResponseData data = (TransactionalResponseData) readResponse(response.getBodyChannel());
        callback.onSuccess(new PutResult(ResultCode.PUT, data.getMinLevel(), data.getLevelStep(), data.getMaxLevel()));
      } else if (response.getStatusCode() == 201) {
        TransactionalResponseData data = (TransactionalResponseData) readResponse(response.getBodyChannel());
        callback.onSuccess(new PutResult(ResultCode.CREATED, data.getMinLevel(), data.getLevelStep(), data.getMaxLevel()));
      } else {
        // Any other status, e.g. 404 or 500, is turned into an exception read from the response
        // and reported only if the task is not cancelled.
        setError(readError(response));
      }
    } finally {
      // The response is closed on every path, including when parsing throws; such an exception
      // then reaches run, which calls fail.
      HttpUtil.close(response);
    }
  }

  protected HttpRequest buildPutRequest() {
    QueryBuilder configurator = new QueryBuilder(getServiceUri());
    configurator.addParameter("REQUEST", "PutTile");
    configurator.addParameter("COVERAGE_ID", coverageId);
    // LEVEL is added as a plain number, while ROW and COLUMN go through addIndexParameter.
    configurator.addNumericParameter("LEVEL", tile.getLevel());
    configurator.addIndexParameter("ROW", tile.getRow());
    configurator.addIndexParameter("COLUMN", tile.getColumn());

    // the signature header is only sent when a tile buffer is available
    List<Pair> headers;
    if (tileBuffer != null) {
      String signature = Base64Codec.encode(tileBuffer).toString();
      headers = Collections.singletonList(
          new Pair("LTS-Tile-Signature", signature)
      );
    } else {
      headers = Collections.emptyList();
    }

    // The body channel is streamed as the request payload with contentType, and the operation item
    // comes from createOperation.
    return RequestBuilder.buildStreamRequestWithHeaders(
        createOperation("PutTile"),
        configurator.buildQuery(),
        body,
        contentType,
        headers);
  }
}
