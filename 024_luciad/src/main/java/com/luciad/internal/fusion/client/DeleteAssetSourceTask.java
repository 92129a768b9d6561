/*
 * Deletes one source file of an asset part by reusing DeleteTileTask's transfer and response
 * handling, changing only the query it sends.
 */
package com.luciad.internal.fusion.client;

import com.luciad.internal.fusion.client.CompletionListener;
import com.luciad.fusion.tile.TileCoordinate;
import com.luciad.internal.fusion.client.request.RequestFactory;
import com.luciad.internal.io.http.QueryBuilder;
import com.luciad.io.transport.Request;

class DeleteAssetSourceTask extends DeleteTileTask {
  final int partIndex;
  final String relativePath;
  final AssetClient owner;

  DeleteAssetSourceTask(AssetClient owner, LtsClientTileStore store, CompletionListener putResultListener, String coverageId,
                        TileCoordinate idx, int partIndex, String path) {
    // The tile coordinate may be null here because the overriding buildRequest never reads it.
    super(store, putResultListener, coverageId, idx);

    this.owner = owner;
    this.partIndex = partIndex;
    this.relativePath = path;

  }

  @Override
  protected Request buildRequest() {
    // Addresses the file by asset id, part index and relative path instead of by coverage and tile
    // coordinate.
    QueryBuilder geoParams = new QueryBuilder(getBaseUri());
    geoParams.addParameter("REQUEST", "DeleteAssetSource");
    geoParams.addParameter("ASSET_ID", owner.asset.getId());
    geoParams.addParameter("ASSET_PART_INDEX", String.valueOf(partIndex));
    geoParams.addParameter("RELATIVE_PATH", relativePath);
    return RequestFactory.create(buildOperationUri("DeleteAssetSource"), geoParams.toQuery());
  }
}
