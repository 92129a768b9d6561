/*
 * Serves one pyramid coverage through a remote tile store client. Each tile operation wraps its
 * arguments in a request task and submits it to one of two bounded executors. Named-data, import,
 * export and size calls go straight to the client, each tagged with the coverage id. Tile reads
 * and exports run on writeExecutor, while tile deletes, uploads and imports run on readExecutor,
 * as the field comments describe. The transaction status call is the only one that builds and
 * sends its HTTP request here, synchronously on the caller's thread.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.LongRange;
import com.luciad.fusion.tilestore.ProgressListener2;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.client.request.RequestBuilder;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.core.schema.TransactionStatusData;
import com.luciad.internal.fusion.tilestore.coverage.AbstractTileStoreHandler;
import com.luciad.internal.io.http.HttpUtil;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.http.HttpRequest;
import com.luciad.io.http.HttpResponse;
import com.luciad.reference.ReferenceSystem;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

class RemoteCoverageStore extends AbstractTileStoreHandler {

  /**
   * Descriptor whose id scopes every request made here; its format also supplies the upload
   * content type.
   */
  private final PyramidModel coverage;
  /**
   * Shared client that supplies the service URI, builds and sends HTTP requests, and runs the
   * named-data, import, export and size operations.
   */
  private final LtsClientTileStore service;
  // used for tile and data retrieval
  private final BoundedExecutorService writeExecutor;
  // used for uploads, deletions and imports
  private final BoundedExecutorService readExecutor;

  RemoteCoverageStore(PyramidModel coverage, LtsClientTileStore service,
                      BoundedExecutorService writeExecutor,
                      BoundedExecutorService readExecutor) {

    this.coverage = coverage;
    this.service = service;

    this.writeExecutor = writeExecutor;
    this.readExecutor = readExecutor;
  }

  private URI getURI() {
    return service.getServiceUri();
  }

  public PyramidModel getCoverage() {
    return coverage;
  }

  @Override
  public Future<PutResult> deleteTile(final TileIndex index, FusionCallback<PutResult> fusionCallback) {
    // Deletions are queued on readExecutor, the same pool used for uploads and imports.
    return new DeleteTileTask(service, fusionCallback, coverage.getId(), index)
        .submit(readExecutor);
  }

  @Override
  public Future<GetResult> getTile(final TileIndex index, final long id,
                                   final WritableByteChannel dest, ByteBuffer scratchBuffer,
                                   ProgressListener2 progressListener) {
    // Tile bytes are written into dest; the tile id, progress listener and scratchBuffer are all
    // handed to the task.
    return new GetTileTask(service, coverage.getId(), index, id, progressListener, dest, scratchBuffer).submit(writeExecutor);
  }

  @Override
  public Future<PutResult> putTile(TileIndex index, ReadableByteChannel source,
                                   ByteBuffer scratchBuffer, FusionCallback<PutResult> fusionCallback) {
    // The coverage's format becomes the upload's content type, and scratchBuffer, when non-null,
    // is turned into a signature header by UploadRequestTask.
    return new UploadRequestTask(service, coverage.getId(), index, getCoverage().getFormat(),
        fusionCallback, source, scratchBuffer).submit(readExecutor);
  }

  @Override
  public Future<PutResult> putData(String id, ReadableByteChannel source,
                                   FusionCallback<PutResult> ftr) {
    // Named data is handled by the client directly rather than by a request task, so no executor
    // is chosen at this level.
    return service.readByName(coverage.getId(), id, source, ftr);
  }

  @Override
  public Future<GetResult> getData(String id, WritableByteChannel destination,
                                   FusionCallback<GetResult> ftr) {
    return service.writeByName(coverage.getId(), id, destination, ftr);
  }

  @Override
  public Future<PutResult> deleteData(String id, FusionCallback<PutResult> ftr) {
    return service.fetchByName(coverage.getId(), id, ftr);
  }

  @Override
  public Future<PutResult> importData(ReadableByteChannel src,
                                      final ResultListener<PutResult> listener) {
    // The client receives the executor explicitly: imports use readExecutor and exports below use
    // writeExecutor.
    return service.importTile(coverage.getId(), readExecutor, src, listener);
  }

  @Override
  public Future<GetResult> exportData(WritableByteChannel dst,
                                      ILcdBounds bounds,
                                      ReferenceSystem crs,
                                      final ResultListener<GetResult> listener) {
    return service.exportTile(coverage.getId(), bounds, crs, writeExecutor, dst, listener);
  }

  @Override
  public LongRange getTransactionStatus() throws IOException, TileStoreException {
    // Query parameters select the operation and the coverage, so the server sees
    // REQUEST=GetTransactionStatus together with COVERAGE_ID set to this coverage's id.
    QueryBuilder configurator = new QueryBuilder(getURI());
    configurator.addParameter("REQUEST", "GetTransactionStatus");
    configurator.addParameter("COVERAGE_ID", coverage.getId());
    HttpRequest opRequest = RequestBuilder.buildRequest(service.createRequest("GetTransactionStatus"), configurator.buildQuery());
    // Sent with streamed results off; the whole status document is then parsed below on the
    // calling thread.
    HttpResponse response = service.send(opRequest, false);
    TransactionStatusData statusData;
    try {
      statusData = (TransactionStatusData) service.parseResponse(response);
    } finally {
      HttpUtil.close(response);
    }
    // Reports the level span the server gives, e.g. a min level of 0 and a max level of 12 become
    // LongRange(0, 12).
    return new LongRange(statusData.getMinLevel(), statusData.getMaxLevel());
  }

  @Override
  public long getSize() throws IOException, TileStoreException {
    return service.getResourceSize(coverage.getId(), this);
  }

  @Override
  public AssetDescriptor getDescriptor() {
    return getCoverage();
  }
}
