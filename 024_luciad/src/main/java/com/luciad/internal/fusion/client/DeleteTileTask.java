/*
 * Sends a delete request for a tile and turns the service's answer into a PutResult for the
 * completion listener; subclasses change only the request, through buildRequest.
 */
package com.luciad.internal.fusion.client;

import com.luciad.internal.fusion.client.CompletionListener;
import com.luciad.fusion.tile.TileCoordinate;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultCode;
import com.luciad.internal.fusion.client.request.RequestFactory;
import com.luciad.internal.fusion.core.schema.TransactionalResponseData;
import com.luciad.internal.io.http.IOUtil;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.transport.Request;
import com.luciad.io.transport.Response;

import java.io.IOException;

class DeleteTileTask extends RequestTask<PutResult, CompletionListener<PutResult>> {
  private final TileCoordinate tileIndex;

  public DeleteTileTask(LtsClientTileStore client, CompletionListener<PutResult> listener,
                        String coverageId, TileCoordinate tileIndex
  ) {
    super(client, coverageId, listener);
    this.tileIndex = tileIndex;
  }

  @Override
  public void transfer() throws IOException {
    // The response is closed in the finally block whatever the status, including when fail is
    // reached.
    Response response = send(buildRequest(), false);
    try {
      if (response.getStatusCode() == 200) {
        // On 200 the body is parsed as transactional data whose size, modification time and
        // signature describe the deleted entry, reported with ResultCode.DELETED.
        TransactionalResponseData resp = (TransactionalResponseData) readPayload(response.getContent());
        PutResult putResult = new PutResult(
            ResultCode.DELETED, resp.getDataSize(), resp.getModificationTime(),
            resp.getSignature()
        );

        listener.onResult(putResult);
      } else if (response.getStatusCode() == 404) {
        // A missing tile is a normal result, not an error; any other status goes to fail with an
        // exception built from the response.
        listener.onResult(PutResult.NOT_FOUND_PUT_RESULT);
      } else {
        fail(toException(response));
      }
    } finally {
      IOUtil.closeQuietly(response);
    }
  }

  protected Request buildRequest() {
    QueryBuilder geoParams = new QueryBuilder(getBaseUri());
    geoParams.addParameter("REQUEST", "DeleteTile");
    geoParams.addParameter("COVERAGE_ID", coverageId);

    //params of the tile to delete
    geoParams.addIntParameter("LEVEL", tileIndex.getLevel());
    // Level is sent as an int, row and column as longs.
    geoParams.addLongParameter("ROW", tileIndex.getRow());
    geoParams.addLongParameter("COLUMN", tileIndex.getColumn());

    return RequestFactory.create(buildOperationUri("DeleteTile"), geoParams.toQuery());
  }

}
