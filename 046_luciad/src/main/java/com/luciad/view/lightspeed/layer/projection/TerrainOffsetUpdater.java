package com.luciad.view.lightspeed.layer.projection;

import com.luciad.earth.tileset.EarthTile;
import com.luciad.internal.earth.tileset.data.Neighbourhood;
import com.luciad.internal.earth.tileset.data.TileData;
import com.luciad.internal.earth.tileset.data.VertexAttributeData;
import com.luciad.internal.earth.tileset.data.VertexComputer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3d.MovablePoint;
import com.luciad.shape.shape3d.MutableBoundsShape;
import com.luciad.transformation.Transformation;
import com.luciad.util.TransformationException;

/**
 * Sets vertex positions with the height forced to zero, relative to the first vertex that
 * transformed, and records the tile bounds.
 */
class TerrainOffsetUpdater implements VertexComputer {

  private final int attributeIndex;

  public TerrainOffsetUpdater(int attributeIndex) {
    this.attributeIndex = attributeIndex;
  }

  @Override
  public void compute(TileData tileData) {
    Transformation transformation = tileData.getTransformation();
    MovablePoint origin = new MovablePoint();
    MutableBoundsShape bounds = new MutableBoundsShape();
    MovablePoint tmpPoint = new MovablePoint();

    boolean first = true;
    for (int y = 0; y < tileData.getSize(); y++) {
      for (int x = 0; x < tileData.getSize(); x++) {
        tileData.getPositionGrid().getPoint(x, y, tmpPoint);
        // The height is dropped here; elevation is carried only by the TerrainPosition attribute.
        tmpPoint.move3D(tmpPoint.getX(), tmpPoint.getY(), 0.0);
        try {
          transformation.transform(tmpPoint, tmpPoint);
          if (first) {
            origin.move3D(tmpPoint);
            bounds.move3D(tmpPoint);
            first = false;
          }
          bounds.include(tmpPoint);
        } catch (TransformationException e) {
          tmpPoint.move3D(Double.NaN, Double.NaN, Double.NaN);
        }
        tileData.setAttribute(attributeIndex, x, y, (float) (tmpPoint.getX() - origin.getX()), (float) (tmpPoint.getY() - origin.getY()), (float) (tmpPoint.getZ() - origin.getZ()));
      }
    }
    if (first) {
      // No vertex transformed, so the bounds are marked as NaN.
      bounds.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
    tileData.setOrigin(origin);
    tileData.setBounds(bounds);
  }

  @Override
  public void computeVertex(ILcdPoint point2, float[] floats, ILcdPoint point21, int tmpIndex, TileData tileData) {
  }

  @Override
  public void stitch(EarthTile tile1, VertexAttributeData data1, float[] floats1, EarthTile tile2, VertexAttributeData data2, float[] floats2, Neighbourhood neighbourhood) {
  }
}
