/*
 * Tree visitor that adds one entry per leaf: a region key when the leaf has an image and positive
 * width and height, otherwise null. Non-leaf nodes add nothing.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.engine.opencl.graph.TileNode;
import com.luciad.internal.imaging.engine.opencl.graph.TileVisitor;

import java.util.ArrayList;

class OpenClLeafCollector implements TileVisitor<ArrayList<ImageChunkKey>> {
  @Override
  public void visit(TileNode node, ArrayList<ImageChunkKey> tiles) {
    if (!node.isLeaf()) return;
    if (node.getTileImage() != null && node.getTileBounds().width > 0 && node.getTileBounds().height > 0) {
      tiles.add(new ImageChunkKey(node.getTileImage(), node.getTileBounds()));
    } else {
      tiles.add(null);
    }
  }
}
