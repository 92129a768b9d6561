package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.view.render.pointcloud.data.AttributedPoint;
import com.luciad.internal.view.render.pointcloud.data.PointCollection;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.PointTransformation;
import com.luciad.util.TLcdNoBoundsException;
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

  public static PointData createEmptyPoint(TLcdDataType aDataType) {
    return new PointCloudPoint(aDataType);
  }

  public static PointData createPointData(AttributedPoint aPoint, TLcdDataType aDataType) {
    return new PointCloudPoint(aPoint, aDataType);
  }

  public static PointTile createTileFromView(PointCollection aView, TileIndex aKey) {
    return new ReadOnlyTile(aKey, aView, EnumSet.noneOf(Octant.class));
  }

  /**
   * Each point is first copied with its attributes, and then the transformation writes the new
   * coordinates into the copy. A TLcdNoBoundsException is rethrown unchecked, which aborts the
   * whole tile.
   */
  public static PointTile createTransformedTile(PointCollection aView, TileIndex aKey, PointTransformation aTransformation) {
    PointTile result = createPoint(aKey, aView.getDataType());
    aView.forEach(point -> {
      PointData copy = createPointData(point, aView.getDataType());
      try {
        aTransformation.transform(point, (ILcd3DEditablePoint) copy);
      } catch (TLcdNoBoundsException aE) {
        throw new RuntimeException("Incompatible target reference " + aTransformation.getTargetReference() + aE);
      }
      result.addPoint(copy);
    });
    return result;
  }

  public static PointTile createGridTile(PointTile aTile, int aMaxXDivisions, int aMaxYDivisions, int aMaxZDivisions) {
    return new VoxelTile(aTile, aMaxXDivisions, aMaxYDivisions, aMaxZDivisions);
  }

  /**
   * Splits a tile into child tiles by octant around the centre of its cell. Occupied octants are
   * recorded on the parent through addMode. Only non-empty children are returned, in Octant enum
   * order.
   */
  public static List<PointTile> splitByOctant(PointTile aTile) {
    Map<Octant, PointTile> childTiles = new EnumMap<>(Octant.class);
    PointTileIterables.childCells(aTile.getCoordinate()).forEach((octant, cellCoordinate) -> {
      childTiles.put(octant, PointTiles.createPoint(cellCoordinate, aTile.getPoints().getDataType()));
    });
    ILcdPoint midpoint = PointTileIterables.cellBounds(aTile.getCoordinate()).getCenter();
    for (AttributedPoint point : aTile.getPoints()) {
      Octant childKey = PointTileIterables.octantOfPoints(point, midpoint);
      // This requires childCells to yield every octant that octantOfPoints can return; otherwise
      // get returns null here.
      childTiles.get(childKey).addPoint(point);
    }
    // determine which children have some points
    Map.Entry<Octant, PointTile>[] nonEmptyChildren = childTiles.entrySet().stream().filter(v -> v.getValue().getPoints().getPointCount() > 0)
        .toArray(size -> new Map.Entry[size]);

    for (Map.Entry<Octant, PointTile> childTile : nonEmptyChildren) {
      aTile.addMode(childTile.getKey());
    }

    return Stream.of(nonEmptyChildren).map(Map.Entry::getValue).collect(Collectors.toList());
  }
}
