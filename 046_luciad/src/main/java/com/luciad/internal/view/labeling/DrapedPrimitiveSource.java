/*
 * Serves the vertices of a wrapped geometry source raised onto the terrain, while counts,
 * primitives and bounds pass straight through. Each vertex is draped once: the elevation model's
 * height is added and the result goes into a caller-supplied buffer with a per-vertex flag. Later
 * reads of that vertex come from the buffer.
 */
package com.luciad.internal.view.labeling;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.draping.DrapingReferences;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.WorldReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3d.Point3D;
import com.luciad.util.elevation.ElevationModel;
import com.luciad.view.lightspeed.geometry.discretization.GeometrySource;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

import java.nio.DoubleBuffer;

class DrapedPrimitiveSource extends GeometrySource {
  private final GeometrySource source;
  private final Point3D scratchPoint = new Point3D();
  private final WorldReference reference;
  private final ElevationModel elevationModel;
  /**
   * Holds x, y and z for each vertex, so vertex 2 uses slots 6, 7 and 8. It must hold three times
   * the vertex count and can outlive this wrapper, keeping draped positions across calls.
   */
  private final DoubleBuffer buffer;
  private final boolean[] computed;

  /**
   * Maps a geocentric reference to its base reference for draping and returns any other reference
   * unchanged; OutlineMeshes uses the result to fetch the elevation model.
   */
  public static WorldReference toBaseReference(WorldReference reference) {
    if (reference instanceof ILcdGeocentricReference) {
      return DrapingReferences.toBase((ILcdGeocentricReference) reference);
    }
    return reference;
  }

  public DrapedPrimitiveSource(GeometrySource aSource, WorldReference aReference, ElevationModel aElevationModel,
                               DoubleBuffer aBuffer, boolean[] aFlags) {
    source = aSource;
    reference = aReference;
    elevationModel = aElevationModel;
    buffer = aBuffer;
    computed = aFlags;
  }

  @Override
  public int getVertexCount() {
    return source.getVertexCount();
  }

  @Override
  public ALsp3DPrimitive getPrimitive(int aIndex) {
    return source.getPrimitive(aIndex);
  }

  @Override
  public int getPrimitiveCount() {
    return source.getPrimitiveCount();
  }

  @Override
  public void getPositionSFCT(int aIndex, ILcd3DEditablePoint aMovable3D) {
    // A flagged vertex is read back from the buffer, skipping both the source lookup and the
    // elevation query.
    if (computed[aIndex]) {
      aMovable3D.move3D(buffer.get(aIndex * 3), buffer.get(aIndex * 3 + 1), buffer.get(aIndex * 3 + 2));
    } else {
      computed[aIndex] = true;
      source.getPositionSFCT(aIndex, aMovable3D);
      // Elevation is a height, so a geocentric point is converted to lon-lat-height on the datum's
      // ellipsoid, raised, and converted back; other references are raised along z directly.
      if (reference instanceof ILcdGeocentricReference) {
        ILcdEllipsoid ellipsoid = reference.getGeodeticDatum().getEllipsoid();
        ellipsoid.geoc2llhSFCT(aMovable3D, scratchPoint);
        applyElevation(scratchPoint);
        ellipsoid.llh2geocSFCT(scratchPoint, aMovable3D);
      } else {
        applyElevation(aMovable3D);
      }
      buffer.put(aIndex * 3, aMovable3D.getX());
      buffer.put(aIndex * 3 + 1, aMovable3D.getY());
      buffer.put(aIndex * 3 + 2, aMovable3D.getZ());
    }
  }

  private void applyElevation(ILcd3DEditablePoint aMovable3D) {
    double value = elevationModel.getElevation(aMovable3D);
    // A missing elevation counts as zero, so the vertex keeps its own height instead of turning
    // into NaN.
    if (Double.isNaN(value)) {
      value = 0;
    }
    aMovable3D.translate3D(0, 0, value);
  }

  @Override
  public ILcdBounds getBounds() {
    return source.getBounds();
  }
}
