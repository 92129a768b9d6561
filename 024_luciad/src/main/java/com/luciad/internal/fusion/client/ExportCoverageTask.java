/*
 * Downloads an exported region of a coverage and streams it into a caller channel, reporting to a
 * ResultListener. The request form depends on the operation createRequest returns. ExportResource
 * carries id, area and reference in a request object, while the ExportCoverage form sends only the
 * id as query parameters. On 200 the body is copied in 4096-byte chunks until end of stream,
 * cancellation or interruption; any other status goes to onError.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.service.Operation;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.internal.fusion.client.request.RequestFactory;
import com.luciad.internal.fusion.core.schema.ExportResourceData;
import com.luciad.internal.fusion.core.util.ReferenceUtil;
import com.luciad.internal.io.http.IOUtil;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.transport.Request;
import com.luciad.io.transport.Response;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

class ExportCoverageTask extends RequestTask<GetResult, ResultListener<GetResult>> {

  private final WritableByteChannel output;
  private final ILcdShape area;
  private final ILcdGeoReference reference;

  ExportCoverageTask(LtsClientTileStore client, String coverageId,
                            ResultListener<GetResult> listener, WritableByteChannel output, ILcdShape area, ILcdGeoReference reference) {
    super(client, coverageId, listener);

    this.output = output;
    this.area = area;
    this.reference = reference;
  }

  @Override
  public void transfer() throws IOException {
    Response response = send(buildRequest(), true);
    ReadableByteChannel responseData = response.getContent();
    try {
      if (response.getStatusCode() == 200) {
        Thread ct = Thread.currentThread();
        // A cancelled task or interrupted thread skips the copy entirely, and then no result is
        // reported.
        if (!isCancelled() && !ct.isInterrupted()) {
          ByteBuffer buf = getBufferPool().getBuffer(4096);
          // The first chunk is read and written before the loop. The loop then re-reads, samples
          // the interrupt flag after each read, and stops at -1.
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

          // FOUND_RESULT is reported only when the whole stream was copied without cancellation or
          // interruption.
          if (!isCancelled() && !interrupted) {
            listener.onResult(GetResult.FOUND_RESULT);
          }
        }
      } else {
        TileStoreException exception = toException(response);
        listener.onError(exception);
      }
    } finally {
      IOUtil.closeQuietly(response);
    }
  }

  private Request buildRequest() throws IOException {
    Operation descriptor = createRequest("ExportResource", "ExportCoverage");
    if (descriptor.getName().equals("ExportResource")) {
      ExportResourceData request = new ExportResourceData();
      request.setId(coverageId);
      request.setArea(area);
      // The geo reference is converted to its XML form with the store's converter registry.
      request.setReference(
          ReferenceUtil.toXmlReference(reference, tileStore.getConverterRegistry()));

      return RequestFactory.create(descriptor, request, tileStore.getVersion(), tileStore.getServiceContext());
    } else {
      QueryBuilder geographicParams = new QueryBuilder(getBaseUri());
      geographicParams.addParameter("REQUEST", "ExportCoverage");
      // The area and reference fields are not sent in this query form.
      geographicParams.addParameter("ID", coverageId);
      return RequestFactory.create(descriptor, geographicParams.toQuery());
    }
  }

}
