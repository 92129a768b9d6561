/*
 * Uploads one source file of an asset part, keeping the upload behaviour of UploadRequestTask and
 * replacing only the request it sends.
 */
package com.luciad.internal.fusion.client;

import com.luciad.internal.fusion.client.CompletionListener;
import com.luciad.fusion.tile.TileCoordinate;
import com.luciad.internal.fusion.client.request.RequestFactory;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.transport.Request;

import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

class PutAssetSourceTask extends UploadRequestTask {

  final int partIndex;
  final String relativePath;
  final long modificationTime;
  /**
   * The channel that buildRequest sends as the body; AssetClient passes the same channel as
   * tileIn.
   */
  final ReadableByteChannel content;
  final AssetClient owner;

  PutAssetSourceTask(AssetClient owner, LtsClientTileStore store,  String coverageId,
                     TileCoordinate idx,
                     String dataSource, CompletionListener putResultListener, ReadableByteChannel tileIn,
                     ByteBuffer signatureBuffer, int partIndex,
                     String relativePath, long modificationTime, ReadableByteChannel content) {
    super(store, coverageId, idx, dataSource, putResultListener, tileIn, signatureBuffer);

    this.owner = owner;
    this.partIndex = partIndex;
    this.relativePath = relativePath;
    this.modificationTime = modificationTime;
    this.content = content;
  }

  @Override
  protected Request buildRequest() {
    // The file is addressed by asset id, part index and relative path, and the modification time
    // travels as a long query parameter.
    QueryBuilder geoParams = new QueryBuilder(getBaseUri());
    geoParams.addParameter("REQUEST", "PutAssetSource");
    geoParams.addParameter("ASSET_ID", owner.asset.getId());
    geoParams.addParameter("ASSET_PART_INDEX", String.valueOf(partIndex));
    geoParams.addParameter("RELATIVE_PATH", relativePath);
    geoParams.addLongParameter("MODIFICATION_TIME", modificationTime);

    // Sent as application/octet-stream with the header that turns off client-side buffering in the
    // HTTP transport, as ImportCoverageTask does.
    return RequestFactory.create(buildOperationUri("PutAssetSource"), geoParams.toQuery(), content, "application/octet-stream", AssetClient.clientBufferingHeaders);
  }
}
