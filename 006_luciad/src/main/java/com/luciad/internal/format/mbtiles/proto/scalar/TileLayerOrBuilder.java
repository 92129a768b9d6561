/*
 * Read-only accessors for an extendable TileData message: a keys list with indexed access and a
 * count, and a features list with indexed access.
 */
package com.luciad.internal.format.mbtiles.proto.scalar;

import com.google.protobuf.GeneratedMessageV3.ExtendableMessageOrBuilder;

import java.util.List;

public interface TileLayerOrBuilder extends
  ExtendableMessageOrBuilder<TileData> {
  List<Layer> getKeysList();
	Layer getKeys(int index);
  int getKeysCount();

  List<? extends LayerOrBuilder> getFeaturesList();
  LayerOrBuilder getFeatures(int index);
}
