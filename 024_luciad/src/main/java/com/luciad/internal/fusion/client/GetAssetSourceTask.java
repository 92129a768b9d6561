/*
 * Fetches one source file of an asset part using GetTileTask's transfer, so status handling and
 * streaming into the output channel are the same as for a tile; only the query differs.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tile.TileCoordinate;
import com.luciad.fusion.tilestore.GetResultListener;
import com.luciad.internal.fusion.client.request.RequestFactory;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.transport.Request;

import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

/**
 * Propagates to tile get.
 */
class GetAssetSourceTask extends GetTileTask {
  final int partIndex;
  /**
   * Used as the request timeout in place of the timeout given to the superclass.
   */
  final long timeout2;
  final String relativePath;
  final AssetClient owner;

  GetAssetSourceTask(AssetClient owner,
                     LtsClientTileStore store, String coverageId,
                     TileCoordinate tileIndex, long timeout,
                     GetResultListener listener,
                     WritableByteChannel tileOut, ByteBuffer buffer, int partIndex,
                     String relativePath, long timeout2) {
    super(store, coverageId, tileIndex, timeout, listener, tileOut, buffer);

    this.owner = owner;
    this.partIndex = partIndex;
    this.relativePath = relativePath;
    this.timeout2 = timeout2;
  }

  @Override
  protected Request buildRequest() {
    // Asset id, part index and relative path replace coverage id and tile coordinate, so tileIndex
    // may be null.
    QueryBuilder geoParams = new QueryBuilder(getBaseUri());
    geoParams.addParameter("REQUEST", "GetAssetSource");
    geoParams.addParameter("ASSET_ID", owner.asset.getId());
    geoParams.addParameter("ASSET_PART_INDEX", String.valueOf(partIndex));
    geoParams.addParameter("RELATIVE_PATH", relativePath);
    return RequestFactory.create(buildOperationUri("GetAssetSource"), geoParams.toQuery(), timeout2);
  }
}
