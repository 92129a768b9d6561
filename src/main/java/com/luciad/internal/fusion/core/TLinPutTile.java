/*
 * Tile request that adds a readable byte channel with the tile data; the channel is stored as
 * passed and only handed back by getData.
 */
package com.luciad.internal.fusion.core;

import com.luciad.fusion.core.TLfnTileCoordinates;

import java.nio.channels.ReadableByteChannel;

public class TLinPutTile extends TLinTileRequest {

  private final ReadableByteChannel data;

  public TLinPutTile(String aService, String aVersion, String aCoverageId, TLfnTileCoordinates aTileCoordinates, ReadableByteChannel aData) {
    super(aService, aVersion, aCoverageId, aTileCoordinates);
    data = aData;
  }

  public ReadableByteChannel getData() {
    return data;
  }
}
