/*
 * Uploads the bytes of one tile of a coverage with a PutTile request and reports the outcome
 * through the callback. execute builds the request with createRequest, sends it and decodes the
 * body as a transactional response. Status 200 gives a PUT result and 201 gives a CREATED result,
 * each carrying the three transaction ids. Any other status becomes a service exception passed to
 * threw. The response is closed on every path, even when decoding or the callback throws.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.fusion.util.ILfnCallback;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.fusion.core.model.TLinLTSTransactionalResponse;
import com.luciad.internal.fusion.core.util.TLinBase64Codec;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.util.TLcdPair;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.List;

/**
 * Task to put a tile
 */
class PutTileTask extends AbstractClientTask<ALfnTileStore.WriteResult, ILfnCallback<ALfnTileStore.WriteResult>> {

  private final ReadableByteChannel content;
  private final TLfnTileCoordinates tileCoordinates;
  private final String format;
  /**
   * Optional tile digest; when it is non-null it travels Base64-encoded in the LTS-Tile-Signature
   * header, and when it is null no header is sent.
   */
  private final ByteBuffer digest;

  public PutTileTask(
    TLinLTSClientTileStore aTileStore,
    String aCoverageId, TLfnTileCoordinates aTileCoordinates, String aFormat,
    ILfnCallback<ALfnTileStore.WriteResult> aCallback, ReadableByteChannel aData, ByteBuffer aMessageDigest) {
    super(aTileStore, aCoverageId, aCallback);
    tileCoordinates = aTileCoordinates;
    format = aFormat;
    content = aData;
    digest = aMessageDigest;
  }

  @Override
  public void execute() throws IOException {
    TLcdTransportRequest request = createRequest();

    TLcdTransportResponse response = sendRequest(request, true);
    try {
      if (response.getResponseCode() == 200) {
        // The cast assumes the decoded body is a TLinLTSTransactionalResponse; any other type
        // throws ClassCastException, and the finally block still closes the response.
        TLinLTSTransactionalResponse transactionalResponse = (TLinLTSTransactionalResponse) decode(response.getContent());
        callback.completed(new ALfnTileStore.WriteResult(
          ALfnTileStore.Result.Code.PUT,
          transactionalResponse.getTransactionManagementId(),
          transactionalResponse.getSequentialTransactionId(),
          transactionalResponse.getHighestCommittedTransactionId()));
      } else if (response.getResponseCode() == 201) {
        // 201 differs from 200 only in the result code, CREATED instead of PUT; the transaction
        // ids are read the same way.
        TLinLTSTransactionalResponse transactionalResponse = (TLinLTSTransactionalResponse) decode(response.getContent());
        callback.completed(new ALfnTileStore.WriteResult(
          ALfnTileStore.Result.Code.CREATED,
          transactionalResponse.getTransactionManagementId(),
          transactionalResponse.getSequentialTransactionId(),
          transactionalResponse.getHighestCommittedTransactionId()));
      } else {
        // Error statuses are not thrown from execute but handed to threw, so failure is reported
        // through the task's own path.
        TLfnServiceException exception = toServiceException(response);
        threw(exception);
      }
    } finally {
      // Runs after success, error status or exception alike, so the transport response is never
      // left open.
      TLinTransportUtil.close(response);
    }
  }

  protected TLcdTransportRequest createRequest() {
    // For a tile at level 3, row 5, column 7, the query carries REQUEST=PutTile, COVERAGE_ID,
    // LEVEL=3, ROW=5 and COLUMN=7.
    TLinQueryBuilder builder = new TLinQueryBuilder(getUri());
    builder.appendRequiredParameter("REQUEST", "PutTile");
    builder.appendRequiredParameter("COVERAGE_ID", resourceId);
    builder.appendRequiredParameter("LEVEL", tileCoordinates.getLevel());
    builder.appendRequiredParameter("ROW", tileCoordinates.getRow());
    builder.appendRequiredParameter("COLUMN", tileCoordinates.getColumn());

    List<TLcdPair<String, String>> headers;
    // A digest adds exactly one header pair; without one the header list is empty and immutable.
    if (digest != null) {
      String encodedSignature = TLinBase64Codec.encode(digest).toString();
      TLcdPair<String, String> signatureHeader = new TLcdPair<String, String>("LTS-Tile-Signature", encodedSignature);
      headers = Collections.singletonList(signatureHeader);
    } else {
      headers = Collections.emptyList();
    }

    // The content channel becomes the request body, with format as its content type, sent to the
    // access points of the single PutTile operation.
    return TLinRequestFactory.create(getSingleOperation("PutTile"), builder.build(), content, format, headers);
  }

}
