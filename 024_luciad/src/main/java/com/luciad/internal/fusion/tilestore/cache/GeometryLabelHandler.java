/*
 * For one record of a layer, reports every tile index its geometry touches to a LabelConsumer,
 * under the layer's name. onRecord dispatches on the geometry type. For edges, nodes and text, the
 * tile source walks the geometry with this object as callback, so tiles arrive through
 * visitTileRange or visitTile. Faces go through BoundsAccumulator instead, and their accumulated
 * bounds are then widened into a tile range.
 */
package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.points.FocusPointHelper;
import com.luciad.internal.fusion.core.points.GeometrySink;
import com.luciad.internal.fusion.core.geometry.NodeTileVisitor;
import com.luciad.internal.fusion.core.points.RecordVisitor;
import com.luciad.internal.fusion.core.points.ShapeNodeType;
import com.luciad.internal.fusion.core.points.TileRangeVisitor;
import com.luciad.shape.ILcdBounds;

import java.util.concurrent.atomic.AtomicReference;

/**
 * GeometryLabelHandler reports the tiles touched by each visited geometry
 * to a {@link LabelConsumer}.
 */
class GeometryLabelHandler implements NodeTileVisitor, TileRangeVisitor, RecordVisitor, GeometrySink {
  final VectorFeatureTile tile;
  final LabelConsumer labelConsumer;
  final String layerName;

  GeometryLabelHandler(VectorFeatureTile tile,
                       LabelConsumer labelConsumer,
                       String layerName) {
    this.tile = tile;
    this.labelConsumer = labelConsumer;
    this.layerName = layerName;
  }

  @Override
  public void onRecord(int type, ShapeNodeType nodeType, int first) {
    if (nodeType == ShapeNodeType.FACE) {
      AtomicReference<ILcdBounds> bounds = new AtomicReference<ILcdBounds>();
      tile.source.visitFaces(first, new BoundsAccumulator(this, bounds));
      // The accumulator has already reported each visited range; each tile covered by the bounds
      // at the descriptor's level is now reported as well, so a tile can be reported more than
      // once. A face that visited no tile reports nothing here.
      if (bounds.get() != null) {
        Iterable<TileIndex> tiles = FocusPointHelper.tileRangeForShape(tile.descriptor.getLevel(), tile.grid, bounds.get());
        for (TileIndex t : tiles) {
          labelConsumer.onLabel(layerName, t);
        }
      }
    } else if (nodeType == ShapeNodeType.EDGE) {
      tile.source.visitEdges(first, this);
    } else if (nodeType == ShapeNodeType.NODE) {
      tile.source.visitNode(first, this);
    } else if (nodeType == ShapeNodeType.TEXT) {
      tile.source.visitTextNode(first, this);
    } else {
      // Any other type, null included, is rejected.
      throw new IllegalStateException("Unknown geometry type " + nodeType);
    }
  }

  @Override
  public void setRowCount(int size, int capacity) { }

  @Override
  public void visitTileRange(TileIndex key, int xStart, int xEnd) {
    labelConsumer.onLabel(layerName, key);
  }

  @Override
  public void visitTile(TileIndex key) {
    labelConsumer.onLabel(layerName, key);
  }
}
