/*
 * Callback interface for walking a decoded tile. It has one method per geometry kind, each given a
 * storage id, plus onTileEnd, which receives the tile size.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.LinkedPolyline;
import com.luciad.internal.fusion.core.points.PointGeometry;
import com.luciad.internal.fusion.core.points.TextGeometry;

public interface TileVisitor {
  void onTileEnd(int tileSize);

  void onNodes(int storageId, PointGeometry node);
  void onEdges(int storageId, String layerName, LinkedPolyline edge);
  void onFace(int storageId, String layerName, Face geometry, int mapStorageId);

  void onText(int storageId, TextGeometry label);
}
