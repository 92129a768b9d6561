/*
 * Attribute computer that stores, for every grid vertex, its position in the layer's reference
 * relative to the first vertex that transforms. It publishes that first vertex as the tile origin
 * under TERRAIN_POSITION_ORIGIN. The renderer subtracts this origin from the projector position,
 * and the intersection tester reads it to build tile bounds.
 */
package com.luciad.view.lightspeed.layer.projection;

import com.luciad.internal.earth.tileset.data.AttributeComputer;
import com.luciad.internal.earth.tileset.data.TileData;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

class TerrainOriginComputer extends AttributeComputer {

  /**
   * Name of the attribute this computer fills; TerrainIntersectionTester looks the attribute up by
   * this name.
   */
  public static final String TERRAIN_POSITION = "TerrainPosition";
  public static final String TERRAIN_POSITION_ORIGIN = "TerrainPositionOrigin";

  private ILcdGeoReference reference;

  public TerrainOriginComputer(int positionAttributeIndex, ILcdGeoReference reference) {
    // Three float components per vertex.
    super(positionAttributeIndex, 3);
    this.reference = reference;
  }

  @Override
  public void compute(TileData tileData) {
    ILcdGeoReference localRef = tileData.getReference();
    // Converts from the tile's own reference to the layer reference given at construction.
    ILcdModelXYZWorldTransformation transformation = new ReferenceTransformation(localRef, reference);
    boolean first = true;
    TLcdXYZPoint origin = new TLcdXYZPoint();

    TLcdXYZPoint tmpPoint = new TLcdXYZPoint();
    for (int y = 0; y < tileData.getSize(); y++) {
      for (int x = 0; x < tileData.getSize(); x++) {
        tileData.getPositionGrid().getPoint(x, y, tmpPoint);
        // Vertices without a height use the tile's default height instead.
        if (Double.isNaN(tmpPoint.getZ())) {
          tmpPoint.move3D(tmpPoint.getX(), tmpPoint.getY(), tileData.getDefaultHeight());
        }
        try {
          transformation.transform(tmpPoint, tmpPoint);
          if (first) {
            origin.move3D(tmpPoint);
            first = false;
          }
        } catch (TLcdOutOfBoundsException e) {
          // Vertices that cannot be transformed are stored as NaN.
          tmpPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
        }
        // Positions are stored relative to the first transformed point.
        tileData.setAttribute(getAttributeIndex(), x, y, (float) (tmpPoint.getX() - origin.getX()), (float) (tmpPoint.getY() - origin.getY()), (float) (tmpPoint.getZ() - origin.getZ()));
      }
    }
    tileData.putProperty(TERRAIN_POSITION_ORIGIN, origin);
  }

}
