/*
 * Uploads a coverage archive from a caller channel to the service and reports success or failure
 * to a ResultListener.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.service.Operation;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.internal.fusion.client.request.RequestFactory;
import com.luciad.internal.io.http.IOUtil;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.transport.Response;
import com.luciad.util.Pair;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.List;

class ImportCoverageTask extends RequestTask<PutResult, ResultListener<PutResult>> {
   private final ReadableByteChannel input;

  ImportCoverageTask(LtsClientTileStore client, String coverageId, ResultListener<PutResult> listener, ReadableByteChannel payload) {
    super(client, coverageId, listener);

    this.input = payload;
  }

  /**
   * Same header as AssetClient.clientBufferingHeaders, attached so the transport does not buffer
   * the upload body.
   */
  final private static List<Pair<String, String>> extraHeaders = Collections.singletonList(
      new Pair<String, String>("X-TLinApacheHttpTransport-ClientBuffering", "false"));

  @Override
  public void transfer() throws IOException {
    // REQUEST is ImportResource when the returned operation has that name and ImportCoverage in
    // every other case.
    Operation descriptor = createRequest("ImportResource", "ImportCoverage");
    QueryBuilder geographicParams = new QueryBuilder(getBaseUri());
    if (descriptor.getName().equals("ImportResource"))
      geographicParams.addParameter("REQUEST", "ImportResource");
    else
      geographicParams.addParameter("REQUEST", "ImportCoverage");
    geographicParams.addParameter("ID", coverageId);
    // The body is the input channel, sent as application/x-gtar.
    Response response = send(RequestFactory.create(descriptor, geographicParams.toQuery(), input, "application/x-gtar", extraHeaders), false);
    try {
      if (response.getStatusCode() != 200) {
        TileStoreException exception = toException(response);
        // A non-200 status goes straight to onError; on 200, onResult receives null rather than a
        // PutResult.
        listener.onError(exception);
      } else
        listener.onResult(null);
    } finally {
      IOUtil.closeQuietly(response);
    }

  }
}
