/*
 * Collects factory methods for tiles and points and the split of a tile into its child octants.
 * splitByOctant creates one empty child per octant cell, routes each point by comparing it with
 * the parent cell's centre, keeps the children that received points and records their octants on
 * the parent.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.TLcdDefaultModelModelTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PointTiles {
  private PointTiles() {}

  public static PointTile createPoint(TileIndex aKey, TLcdDataType aDataType) {
    return new MutableTile(aKey, aDataType);
  }

  public static PointCloudPoint createEmptyPoint(TLcdDataType aDataType) {
    return new PointCloudPoint(aDataType);
  }

  /**
   * Copies position and attributes of an existing point into a new point of the given type.
   */
  public static PointCloudPoint createPointData(ILinPointCloud.Point aPoint, TLcdDataType aDataType) {
    return new PointCloudPoint(aPoint, aDataType);
  }

  public static PointTile createTileFromView(ILinPointCloud aView, TileIndex aKey) {
    return new ReadOnlyTile(aKey, aView, EnumSet.noneOf(Octant.class));
  }

  /**
   * Each point is first copied with its attributes, and then the transformation writes the new
   * coordinates into the copy. A TLcdOutOfBoundsException is rethrown unchecked, which aborts the
   * whole tile.
   */
  public static PointTile createTransformedTile(ILinPointCloud aView, TileIndex aKey, TLcdDefaultModelModelTransformation aTransformation) {
    // The result tile and every copy use the view's data type.
    PointTile result = createPoint(aKey, aView.getDataType());
    aView.forEach(point -> {
      PointCloudPoint copy = createPointData(point, aView.getDataType());
      try {
        aTransformation.sourcePoint2destinationSFCT(point, (ILcd3DEditablePoint) copy);
      } catch (TLcdOutOfBoundsException aE) {
        throw new RuntimeException("Incompatible target reference " + aTransformation.getDestinationReference() + aE);
      }
      result.addPoint(copy);
    });
    return result;
  }

  public static PointTile createGridTile(PointTile aTile, int aMaxXDivisions, int aMaxYDivisions, int aMaxZDivisions) {
    return new VoxelTile(aTile, aMaxXDivisions, aMaxYDivisions, aMaxZDivisions);
  }

  public static List<PointTile> splitByOctant(PointTile aTile) {
    // An EnumMap iterates in Octant declaration order, so the returned children follow that order.
    Map<Octant, PointTile> childTiles = new EnumMap<>(Octant.class);
    TLinOctreeUtil.childCells(aTile.getCoordinate()).forEach((octant, cellCoordinate) -> {
      childTiles.put(octant, PointTiles.createPoint(cellCoordinate, aTile.getPoints().getDataType()));
    });
    // The split uses the centre of the cell computed from the coordinate, not the centre of the
    // points.
    ILcdPoint midpoint = TLinOctreeUtil.cellBounds(aTile.getCoordinate()).getCenter();
    for (ILinPointCloud.Point point : aTile.getPoints()) {
      Octant childKey = TLinOctreeUtil.octantOfPoints(point, midpoint);
      // The lookup relies on childCells having supplied a tile for every octant octantOfPoints can
      // return.
      childTiles.get(childKey).addPoint(point);
    }
    // determine which children have some points
    Map.Entry<Octant, PointTile>[] nonEmptyChildren = childTiles.entrySet().stream().filter(v -> v.getValue().getPoints().size() > 0)
        .toArray(size -> new Map.Entry[size]);

    // Only octants that received points are recorded as modes on the parent.
    for (Map.Entry<Octant, PointTile> childTile : nonEmptyChildren) {
      aTile.addMode(childTile.getKey());
    }

    return Stream.of(nonEmptyChildren).map(Map.Entry::getValue).collect(Collectors.toList());
  }
}
