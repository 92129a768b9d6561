/*
 * Implements every TileVisitor method as a no-op, so a subclass overrides only the callbacks it
 * needs and ignores the rest.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.LinkedPolyline;
import com.luciad.internal.fusion.core.points.PointGeometry;
import com.luciad.internal.fusion.core.points.TextGeometry;

public class TileVisitorAdapter implements TileVisitor {
  @Override
  public void onTileEnd(int tileSize) {

  }
  @Override
  public void onNodes(int storageId, PointGeometry node) {

  }

  @Override
  public void onEdges(int storageId, String layerName, LinkedPolyline edge) {

  }

  @Override
  public void onFace(int storageId, String layerName, Face face, int mapStorageId) {

  }

  @Override
  public void onText(int storageId, TextGeometry label) {

  }
}
