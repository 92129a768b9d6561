/*
 * Protobuf parser for TileData: AbstractParser supplies the byte, buffer and stream entry points
 * and routes them through parsePartialFrom, which runs the TileData parsing constructor.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

class TileDataParser extends AbstractParser<TileData> {
  public TileData parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return new TileData(input, extensionRegistry);
  }
}
