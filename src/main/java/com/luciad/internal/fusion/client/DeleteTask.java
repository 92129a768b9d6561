/*
 * Deletes one tile of a coverage on a remote tile store and reports the outcome to a write
 * callback. execute builds a DeleteTile query from the coverage id and the tile's level, row and
 * column, sends it, and then turns the HTTP status into either a completed WriteResult or a
 * service exception.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.fusion.core.model.TLinLTSTransactionalResponse;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;

import java.io.IOException;

class DeleteTask extends AbstractClientTask<ALfnTileStore.WriteResult, ILfnCallback<ALfnTileStore.WriteResult>> {

  /**
   * Level, row and column of the tile to delete; fixed at construction and copied into the query
   * parameters.
   */
  private final TLfnTileCoordinates tileCoordinates;

  public DeleteTask(TLinLTSClientTileStore aTileStore, ILfnCallback<ALfnTileStore.WriteResult> aCallback,
                    String aCoverageId, TLfnTileCoordinates aTileCoordinates) {
    super(aTileStore, aCoverageId, aCallback);
    tileCoordinates = aTileCoordinates;
  }

  @Override
  public void execute() throws IOException {
    TLcdTransportRequest request = createRequest();
    // The response is closed in the finally block below, so every branch, including a failed
    // decode, releases it.
    TLcdTransportResponse response = sendRequest(request, false);
    try {
      if (response.getResponseCode() == 200) {
        // A 200 body must decode to a transactional response; its three transaction ids are passed
        // into the DELETED result unchanged.
        TLinLTSTransactionalResponse returned = (TLinLTSTransactionalResponse) decode(response.getContent());
        callback.completed(new ALfnTileStore.WriteResult(ALfnTileStore.Result.Code.DELETED, returned.getTransactionManagementId(), returned.getSequentialTransactionId(), returned.getHighestCommittedTransactionId()));
      } else if (response.getResponseCode() == 404) {
        // A missing tile counts as a normal completion with the shared NOT_FOUND result, not as an
        // error.
        callback.completed(ALfnTileStore.WriteResult.NOT_FOUND);
      } else {
        // Any other status becomes a service exception reported through threw, so completed is not
        // called in that case.
        TLfnServiceException exception = toServiceException(response);
        threw(exception);
      }
    } finally {
      TLinTransportUtil.close(response);
    }
  }

  protected TLcdTransportRequest createRequest() {
    TLinQueryBuilder builder = new TLinQueryBuilder(getUri());
    builder.appendRequiredParameter("REQUEST", "DeleteTile");
    builder.appendRequiredParameter("COVERAGE_ID", resourceId);
    builder.appendRequiredParameter("LEVEL", tileCoordinates.getLevel());
    builder.appendRequiredParameter("ROW", tileCoordinates.getRow());
    builder.appendRequiredParameter("COLUMN", tileCoordinates.getColumn());
    // The request uses the service's single DeleteTile operation, so the query string built above
    // is all it carries.
    return TLinRequestFactory.create(getSingleOperation("DeleteTile"), builder.build());
  }
}
