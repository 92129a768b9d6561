package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.internal.earth.tileset.mesh.MeshAttribute;
import com.luciad.internal.earth.tileset.mesh.MeshTile;
import com.luciad.internal.earth.util.Point3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.util.TransformationException;

import org.hiranabe.vecmath.Vector3f;

/**
 * For each vertex it stores four floats: the unit offset direction and a signed offset length.
 */
public class TerrainNormalComputer extends MeshAttribute {

  private final int elevationIndex;

  public TerrainNormalComputer(int n, int elevationIndex) {
    super(n, 4);
    this.elevationIndex = elevationIndex;
  }


  public void computeNormals(MeshTile tile) {
    Vector3f vec = new Vector3f();
    MovablePoint point = new MovablePoint();
    Point3D target = new Point3D();

    for (int iY = 0; iY < tile.getSize(); iY++) {
      for (int iX = 0; iX < tile.getSize(); iX++) {
        int index = tile.getVertexIndex(iX, iY);
        tile.getPointGrid().getPoint(iX, iY, point);
        tile.getAttribute(elevationIndex, index, vec);
        double z = point.getZ();
        // A NaN elevation is replaced so that the sign tests and the fallback point below use a
        // number.
        if (Double.isNaN(z)) {
          z = tile.getDefaultElevation();
        }
        // The offset is measured from the ground point at height 0 to the vertex position, which
        // is the elevation attribute plus the tile origin.
        point.move3D(point.getX(), point.getY(), 0);

        // offset from the point on the ground surface to the vertex position
        computeOffset(tile, point, vec, target);

        double invSize = target.length();
        // A near-zero offset has no usable direction to normalize, so the direction is taken from
        // a point 100 below. The stored length stays the short original one.
        if (Math.abs(invSize) < 1) {
          // offset too short: measure from a point 100 below the elevation instead
          point.move3D(point.getX(), point.getY(), z - 100);
          computeOffset(tile, point, vec, target);
          if (z < 0) invSize = -invSize;
        } else if(z < 0) {
          target.negate();
          invSize = -invSize;
        }

        target.normalize();

        tile.setAttribute(getOffset(), index, (float) target.getX(), (float) target.getY(), (float) target.getZ(), (float) invSize);
      }
    }
  }

  /**
   * Copies the four values found at this attribute's offset in v onto vertex iX.
   */
  public void applyNormal(ILcdPoint point, float v[], ILcdPoint otherPoint, int iX, MeshTile tile) {
    Vector3f vec = new Vector3f();

    tile.getAttribute(elevationIndex, iX, vec);
    tile.setAttribute(getOffset(), iX, v[getOffset()], v[getOffset() + 1], v[getOffset() + 2], v[getOffset() + 3]);
  }

  /**
   * If the transformation fails, target becomes NaN and so does the resulting offset.
   */
  private void computeOffset(MeshTile tile, ILcdPoint point, Vector3f vec, Point3D target) {
    try {
      tile.getTransformation().transform(point, target);
    } catch (TransformationException e) {
      target.move3D(Double.NaN, Double.NaN, Double.NaN);
    }
    target.move3D(vec.x + tile.getOrigin().getX() - target.getX(), vec.y + tile.getOrigin().getY() - target.getY(), vec.z + tile.getOrigin().getZ() - target.getZ());
  }
}
