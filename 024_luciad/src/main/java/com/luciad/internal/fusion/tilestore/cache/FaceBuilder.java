/*
 * Turns a stream of visitor callbacks into Face objects and appends them to the visited feature's
 * face list. beginFeature looks up that list and starts a face. For each ring, onNode opens an
 * outer or inner ring builder, onEdge or onEnd starts an edge in it, and onPoint feeds that edge's
 * points. endRing then adds the built ring to the face, and endShape appends the finished face.
 * The callbacks must arrive in this order, and only one ring builder is open at a time.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.internal.fusion.core.points.Face;
import com.luciad.internal.fusion.core.points.FeatureElementId;
import com.luciad.internal.fusion.core.points.LinFaceRing;
import com.luciad.internal.fusion.core.geometry.RingBuilder;
import com.luciad.internal.fusion.core.points.ShapeVisitor;

/**
 * Builds the faces of a tile from visited rings, edges and points.
 */
class FaceBuilder implements ShapeVisitor {

  final VectorFeatureTile tile;
  private RingBuilder outerBuilder;
  private RingBuilder innerBuilder;
  private Face currentFace;
  private FaceList faces;
  private int nodeIndex;
  /**
   * Point count of the current edge, which onPoint compares with nodeIndex to recognise the edge's
   * last point.
   */
  private int edgeNodeCount;

  FaceBuilder(VectorFeatureTile tile) {
    this.tile = tile;
  }

  @Override
  public boolean beginFeature(String layerName, int featureId, int rowIndex, int shapeCount) {
    // Assumes the layer's entry has been trimmed and holds a FaceList for this feature id; the
    // cast fails for any other list type.
    faces = (FaceList) tile.featuresById.get(layerName).findById(featureId);
    currentFace = new Face();
    if (shapeCount == 0) {
      throw new IllegalArgumentException("Face without rings");
    }
    return true;
  }

  @Override
  public void onNode(int storageId, int first, int last) {
    if (first == 0) {
      throw new IllegalArgumentException("Ring without edges");
    }

    // the first ring of a face is its outer ring, the others are inner rings
    if (storageId == 0) {
      // first is passed as the ring's start and last - first as its length; for example, first 4
      // and last 9 give a length of 5.
      outerBuilder = LinFaceRing.newFaceBuilder(tile.interpolated,
                                                tile.grid.getReference(),
                                                faces.getInterpolation(),
                                                first,
                                                last - first,
                                                !tile.strict,
                                                tile.strict);
    } else {
      innerBuilder = LinFaceRing.newFaceBuilder(tile.interpolated,
                                                tile.grid.getReference(),
                                                faces.getInterpolation(),
                                                first,
                                                last - first,
                                                !tile.strict,
                                                tile.strict);
    }
  }

  @Override
  public void endRing() {
    // The outer builder takes priority. Each builder is cleared after building, so the next ring
    // opened by onNode starts fresh.
    if (outerBuilder != null) {
      currentFace.addRing(outerBuilder.build());
      outerBuilder = null;
    } else if (innerBuilder != null) {
      currentFace.getInnerRings().add(innerBuilder.build());
      innerBuilder = null;
    }
  }

  @Override
  public void endShape() {
    faces.add(currentFace);
    this.currentFace = null;
  }

  @Override
  public void onEdge(int startStorageId, int endStorageId, int first, int count) {
    if (count == 0) {
      throw new IllegalArgumentException("Edge without nodes");
    }

    // Must follow onNode, since the edge goes to whichever ring builder onNode opened.
    if (outerBuilder != null) {
      outerBuilder.newEdge(startStorageId, endStorageId, first);
    } else {
      innerBuilder.newEdge(startStorageId, endStorageId, first);
    }

    edgeNodeCount = count;
    // Reset to -1 so that the edge's first onPoint lands on index 0.
    nodeIndex = -1;
  }

  @Override
  public void onEnd(int count) {
    // Starts a closing edge that has no storage ids and no start index; from then on it is handled
    // like any other edge.
    onEdge(-1, -1, -1, count);
  }

  @Override
  public void onPoint(int storageId, double x, double y, double z, String[] fields, int[] columns) {
    nodeIndex++;
    // the last node of an edge is skipped
    if (nodeIndex != edgeNodeCount - 1) {
      if (outerBuilder != null) {
        FeatureElementId startKey = FeatureElementId.fromArrays(fields, columns);
        outerBuilder.addPoint(x, y, z, tile.descriptor, storageId, startKey);
      } else {
        FeatureElementId startKey = FeatureElementId.fromArrays(fields, columns);
        innerBuilder.addPoint(x, y, z, tile.descriptor, storageId, startKey);
      }
    }
  }
}
