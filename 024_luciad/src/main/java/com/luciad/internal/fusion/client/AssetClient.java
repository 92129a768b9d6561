/*
 * Exposes one asset of the tile store through the asset client API. Asset-source reads, writes and
 * deletes each build a request task and submit it to the read or write executor given at
 * construction. Size, import, export and file operations instead delegate to LtsClientTileStore
 * with the asset id. A part is turned into its index in the asset's part list before a task is
 * made, and the tasks read the id back through the package-visible asset field.
 */
package com.luciad.internal.fusion.client;

import com.luciad.internal.fusion.client.CompletionListener;
import com.luciad.fusion.tilestore.GetResult;
import com.luciad.fusion.tilestore.GetResultListener;
import com.luciad.fusion.tilestore.PutResult;
import com.luciad.fusion.tilestore.ResultListener;
import com.luciad.fusion.tilestore.TileStoreException;
import com.luciad.fusion.tilestore.metadata.Asset;
import com.luciad.fusion.tilestore.metadata.AssetPart;
import com.luciad.fusion.tilestore.metadata.ResourceMetadata;
import com.luciad.internal.fusion.core.RequestExecutor;
import com.luciad.internal.fusion.support.CompletionListeners;
import com.luciad.internal.fusion.tilestore.AbstractAssetClient;
import com.luciad.internal.fusion.tilestore.GetResultListeners;
import com.luciad.internal.fusion.tilestore.ResultListeners;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.util.Pair;

import java.io.IOException;
import java.net.URI;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

class AssetClient extends AbstractAssetClient {

  /**
   * Package-visible so the asset-source tasks can read its id; its part list fixes the indices
   * sent as ASSET_PART_INDEX.
   */
  final Asset asset;
  private final LtsClientTileStore service;

  private final RequestExecutor readPool;
  private final RequestExecutor writePool;

  /**
   * The X-TL... header is an apache httpclient specific header to disable internal
   * apache buffering
   */
  final static List<Pair<String, String>> clientBufferingHeaders =
      Arrays.asList(new Pair<String, String>("X-TLinApacheHttpTransport-ClientBuffering", "false"));


  AssetClient(Asset asset, LtsClientTileStore service,
              RequestExecutor coverageReadPool,
              RequestExecutor coverageWritePool) {
    this.asset = asset;
    this.service = service;

    readPool = coverageReadPool;
    writePool = coverageWritePool;
  }

  public Asset getAsset() {
    return asset;
  }

//*#########################################################################################################
// Asset sources
//*#########################################################################################################

  @Override
  public Future<GetResult> getSource(AssetPart part, String relativeUri, WritableByteChannel
      out, long modificationTime, GetResultListener getResultListener) {
    // An unknown part throws IllegalArgumentException here, before any task is submitted.
    int index = partIndexOf(part);
    GetResultListener resultListener = GetResultListeners.wrap(getResultListener);
    // Coverage id, tile coordinate and signature buffer are null because GetAssetSourceTask builds
    // its own query. modificationTime fills both the timeout and timeout2 slots, and timeout2 is
    // the value the request is created with.
    return new GetAssetSourceTask(this, service, null, null, modificationTime, resultListener, out, null, index, relativeUri, modificationTime).submit(readPool);

  }


  @Override
  public Future<PutResult> deleteSource(AssetPart part, String relativeUri, CompletionListener<PutResult> putResultListener) {
    int index = partIndexOf(part);
    CompletionListener<PutResult> putResultB = CompletionListeners.wrap(putResultListener);
    // DeleteAssetSourceTask's query needs only asset id, part index and path, so coverage id and
    // tile coordinate are null.
    return new DeleteAssetSourceTask(this, service, putResultB, null, null, index, relativeUri).submit(writePool);
  }

  @Override
  public Future<PutResult> putSource(
      AssetPart part, String relativeUri, ReadableByteChannel sourceChannel, long modificationTime,
      CompletionListener<PutResult> putResultListener) {
    int index = partIndexOf(part);
    CompletionListener<PutResult> putResultB = CompletionListeners.wrap(putResultListener);


    // sourceChannel is passed both as upload input and as the content that becomes the request
    // body; the asset id fills the coverage id slot.
    return new PutAssetSourceTask(this, service, asset.getId(), null, null, putResultB, sourceChannel,
                                  null, index, relativeUri, modificationTime, sourceChannel).submit(writePool);

  }

  /**
   * Maps a part to its index in the asset's part list. A null part means index 0 if the list is
   * not empty. Otherwise a stored part matches when both its location URI and its part bounds are
   * equal to the given part's. The first match wins, so with parts [A, B] and a copy of B the
   * result is 1; no match throws IllegalArgumentException.
   */
  private int partIndexOf(AssetPart partToCheck) {
    List<AssetPart> parts = asset.getParts();
    if (partToCheck == null) {
      if (parts.isEmpty()) {
        throw new IllegalArgumentException("No asset such asset part in asset: " + asset.getId());
      }

      return 0;
    }

    URI partLocation = partToCheck.getLocation();
    ILcdBounds partBounds = partToCheck.getPartBounds();
    int size = parts.size();
    for (int i = 0; i != size; i++) {
      AssetPart part = parts.get(i);
      if (part.getLocation().equals(partLocation) && part.getPartBounds().equals(partBounds)) {
        return i;
      }
    }

    throw new IllegalArgumentException("No such asset part location: " + partLocation + " in asset: " + asset.getId());
  }

  @Override
  public long getSize() throws IOException, TileStoreException {
    return service.getResourceSize(asset.getId(), this);
  }

//*#########################################################################################################
// Asset part import and export
//*#########################################################################################################

  @Override
  public Future<PutResult> importData(ReadableByteChannel payload, ResultListener<PutResult> putResultListener) {
    ResultListener cl = ResultListeners.wrap(putResultListener);
    // Import uses the write pool and export uses the read pool; each pool is handed to the store
    // together with the wrapped listener.
    return service.importAssetPart(asset.getId(), writePool, payload, cl);
  }

  @Override
  public Future<GetResult> exportData(WritableByteChannel responsePayload, ILcdShape model, ILcdGeoReference modelReference, ResultListener<GetResult> getResultListener) {
    ResultListener cl = ResultListeners.wrap(getResultListener);
    return service.exportAssetPart(asset.getId(), model, modelReference, readPool, responsePayload, cl);
  }

//*#########################################################################################################
// Files by relative path
//*#########################################################################################################

  @Override
  public Future<PutResult> putFile(String relativePath, ReadableByteChannel payload, CompletionListener<PutResult> cl) {
    // The file operations pass the caller's listener unwrapped and give the store no pool.
    return service.readByName(asset.getId(), relativePath, payload, cl);
  }

  @Override
  public Future<GetResult> getFile(String relativePath, WritableByteChannel responsePayload, CompletionListener<GetResult> l) {
    return service.writeByName(asset.getId(), relativePath, responsePayload, l);
  }

  @Override
  public Future<PutResult> deleteFile(String relativePath, CompletionListener<PutResult> cl) {
    return service.fetchByName(asset.getId(), relativePath, cl);
  }

  @Override
  public ResourceMetadata getMetadata() {
    // An Asset is itself ResourceMetadata, so the asset is returned.
    return getAsset();
  }
}
