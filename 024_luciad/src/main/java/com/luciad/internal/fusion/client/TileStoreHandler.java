/*
 * Exposes one resource coverage as a tile set source whose operations are all forwarded to the
 * shared client, tagged with the coverage id. Imports run on readExecutor and exports on
 * writeExecutor, both handed to the client. Named-data puts, gets and deletes leave the choice of
 * executor to the client. Import and export listeners first pass through
 * NoOpResultCallback.orNoOp, while the FusionCallback arguments of the named-data methods are
 * forwarded unchanged. Every method except getDescriptor is final.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileSetSource;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;
import com.luciad.fusion.tilestore.descriptor.ResourceCoverageDescriptor;
import com.luciad.fusion.util.FusionCallback;
import com.luciad.internal.fusion.core.BoundedExecutorService;
import com.luciad.internal.fusion.tilestore.NoOpResultCallback;
import com.luciad.reference.ReferenceSystem;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

public class TileStoreHandler extends TileSetSource {

  private final ResourceCoverageDescriptor coverage;
  private final LtsClientTileStore client;
  private final BoundedExecutorService readExecutor;
  private final BoundedExecutorService writeExecutor;

  /**
   * readExecutor comes before writeExecutor in this parameter list, so arguments must be matched
   * by position.
   */
  public TileStoreHandler(ResourceCoverageDescriptor coverage,
                          LtsClientTileStore client,
                          BoundedExecutorService readExecutor,
                          BoundedExecutorService writeExecutor) {
    this.coverage = coverage;
    this.client = client;
    this.readExecutor = readExecutor;
    this.writeExecutor = writeExecutor;
  }

  public final ResourceCoverageDescriptor getCoverage() {
    return coverage;
  }

  @Override
  public final long getSize() throws IOException, TileStoreException {
    // The handler itself is passed to the client together with the coverage id.
    return client.getResourceSize(coverage.getId(), this);
  }

  @Override
  public final Future<PutResult> importData(ReadableByteChannel src,
                                            ResultListener<PutResult> listener) {
    // The client always receives the result of orNoOp, never the raw listener argument.
    ResultListener<PutResult> validatedListener = NoOpResultCallback.orNoOp(listener);
    return client.importTile(coverage.getId(), readExecutor, src, validatedListener);
  }

  @Override
  public final Future<GetResult> exportData(WritableByteChannel dest, ILcdBounds bbox, ReferenceSystem crs,
                                            ResultListener<GetResult> listener) {
    ResultListener<GetResult> validatedListener = NoOpResultCallback.orNoOp(listener);
    return client.exportTile(coverage.getId(), bbox, crs, writeExecutor, dest, validatedListener);
  }

  @Override
  public final Future<PutResult> putData(String identifier, ReadableByteChannel src,
                                         FusionCallback<PutResult> ftr) {
    // The caller's callback goes straight to the client, unwrapped.
    return client.readByName(coverage.getId(), identifier, src, ftr);
  }

  @Override
  public final Future<GetResult> getData(String identifier, WritableByteChannel dest,
                                         FusionCallback<GetResult> ftr) {
    return client.writeByName(coverage.getId(), identifier, dest, ftr);
  }

  @Override
  public final Future<PutResult> deleteData(String identifier, FusionCallback<PutResult> ftr) {
    return client.fetchByName(coverage.getId(), identifier, ftr);
  }

  @Override
  public AssetDescriptor getDescriptor() {
    // Returns the same object as getCoverage.
    return getCoverage();
  }
}
