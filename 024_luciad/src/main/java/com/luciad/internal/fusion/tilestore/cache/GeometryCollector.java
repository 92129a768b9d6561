/*
 * Attribute sink that creates the CacheEntry for a feature the first time its id is seen. For each
 * reported attribute it appends one empty geometry list, chosen by its ShapeNodeType. The node and
 * edge collectors later fill these lists, finding them by index on the same entry.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.points.AttributeSink;
import com.luciad.internal.fusion.core.points.ShapeNodeType;

/**
 * Registers the geometry entries of each feature in the tile
 */
class GeometryCollector implements AttributeSink {

  final VectorFeatureTile owner;

  GeometryCollector(VectorFeatureTile owner) {
    this.owner = owner;
  }

  @Override
  public void onAttribute(String attribute, int subletIndex, TileIndex parentDescriptor, int level, ShapeNodeType dimension, String arcInterpolation) {
    CacheEntry feature = owner.featuresById.get(attribute);
    if (feature == null) {
      feature = new CacheEntry(attribute, subletIndex, parentDescriptor, true);
      owner.featuresById.put(attribute, feature);
    }

    GeometryList geom;
    // Only NODE, FACE, EDGE and TEXT are accepted; any other dimension throws
    // IllegalStateException.
    switch (dimension) {
      case NODE:
        geom = new NodeList(level);
        break;
      case FACE:
        geom = new FaceList(level, arcInterpolation);
        break;
      case EDGE:
        geom = new EdgeList(level, arcInterpolation);
        break;
      case TEXT:
        geom = new TextList(level);
        break;
      default:
        throw new IllegalStateException("Unknown geometry type " + dimension);
    }
    feature.insert(geom);
  }
}
