/*
 * Streams one resource from a remote tile store into a caller-supplied byte channel, optionally
 * limited to an area of interest. execute sends an export request, checks the status, then copies
 * the response channel into the target in 4096-byte chunks until end of stream, cancellation or
 * thread interruption. The callback gets FOUND only when the copy ran to the end; a non-200 status
 * goes to callback.threw, and cancellation or interruption produce no callback at all.
 * createRequest encodes the request in one of two ways, depending on which export operation the
 * service offers.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.common.TLfnLTSOperation;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnProgressCallback;
import com.luciad.fusion.tilestore.TLfnServiceException;
import com.luciad.internal.fusion.client.transport.TLinRequestFactory;
import com.luciad.internal.fusion.core.model.TLinLTSExportResource;
import com.luciad.internal.fusion.core.model.TLinLTSGeoReference;
import com.luciad.internal.fusion.core.util.TLinCoreUtil;
import com.luciad.internal.io.transport.TLinQueryBuilder;
import com.luciad.internal.io.transport.TLinTransportUtil;
import com.luciad.io.transport.TLcdTransportRequest;
import com.luciad.io.transport.TLcdTransportResponse;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdShape;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

class ReadTileTask extends AbstractClientTask<ALfnTileStore.ReadResult, ILfnProgressCallback<ALfnTileStore.ReadResult>> {

  /**
   * Destination of the copied bytes; the task writes to it but never closes it.
   */
  private final WritableByteChannel target;
  private final ILcdShape areaOfInterest;
  /**
   * Reference in which areaOfInterest is expressed; it is formatted with the store's codec only
   * for the ExportResource request.
   */
  private final ILcdGeoReference areaOfInterestGeoReference;

  ReadTileTask(TLinLTSClientTileStore aTileStore, String aResourceId,
               ILfnProgressCallback<ALfnTileStore.ReadResult> aCallback, WritableByteChannel aTarget,
               ILcdShape aAreaOfInterest, ILcdGeoReference aAreaOfInterestGeoReference) {
    super(aTileStore, aResourceId, aCallback);
    this.target = aTarget;
    this.areaOfInterest = aAreaOfInterest;
    this.areaOfInterestGeoReference = aAreaOfInterestGeoReference;
  }

  @Override
  public void execute() throws IOException {
    TLcdTransportRequest request = createRequest();
    TLcdTransportResponse response = sendRequest(request, true);
    ReadableByteChannel channel = response.getContent();
    try {
      // On an error status the body is not copied; returning here still runs the finally block
      // that closes the response.
      if (response.getResponseCode() != 200) {
        TLfnServiceException e = toServiceException(response);
        callback.threw(e);
        return;
      }

      // Cancellation and interruption are checked before any byte is written, so a task stopped at
      // this point leaves the target untouched.
      if (isCancelled()) {
        return;
      }

      Thread currentThread = Thread.currentThread();
      if (currentThread.isInterrupted()) {
        return;
      }

      // Reuse one allocation
      ByteBuffer buffer = getBufferAllocator().allocate(4096);

      // The first chunk is copied before the loop without looking at the read count; the loop then
      // repeats the same flip, write and clear cycle until read returns -1.
      channel.read(buffer);
      buffer.flip();
      target.write(buffer);
      buffer.clear();

      int read = channel.read(buffer);
      boolean threadInterruption = false;
      // The loop also stops once the task is cancelled or the interrupt flag is seen after a read,
      // so only part of the resource may reach the target.
      while (read != -1 && !isCancelled() && !threadInterruption) {
        buffer.flip();
        target.write(buffer);
        buffer.clear();
        read = channel.read(buffer);
        threadInterruption = currentThread.isInterrupted();
      }

      // FOUND is reported only when none of the stop conditions ended the loop early.
      if (!isCancelled() && !threadInterruption) {
        callback.completed(ALfnTileStore.ReadResult.FOUND);
      }
    } finally {
      TLinTransportUtil.close(response);
    }
  }

  private TLcdTransportRequest createRequest() throws IOException {
    // Both operation names are passed to getOperation; the name of the operation it returns
    // decides how the request is encoded.
    TLfnLTSOperation operation = getOperation("ExportResource", "ExportCoverage");
    if (operation.getName().equals("ExportResource")) {
      // ExportResource sends an encoded body carrying the id, the area of interest and its
      // formatted geo reference, in the store's service version.
      TLinLTSExportResource export = new TLinLTSExportResource();
      export.setId(resourceId);
      export.setAreaOfInterest(areaOfInterest);
      TLinLTSGeoReference geoReference = TLinCoreUtil.formatGeoReference(areaOfInterestGeoReference, tileStore.getModelReferenceCodec2());
      export.setAreaOfInterestGeoReference(geoReference);
      return TLinRequestFactory.create(operation, export, tileStore.getServiceVersion(), tileStore.getXMLEncoder());
    } else {
      // ExportCoverage uses query parameters only, so the area of interest is not sent on this
      // branch.
      TLinQueryBuilder builder = new TLinQueryBuilder(getUri());
      builder.appendRequiredParameter("REQUEST", "ExportCoverage");
      builder.appendRequiredParameter("ID", resourceId);
      return TLinRequestFactory.create(operation, builder.build());
    }
  }

}
