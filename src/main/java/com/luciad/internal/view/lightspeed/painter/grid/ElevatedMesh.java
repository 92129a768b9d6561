/*
 * Wraps a flat mesh and lifts each vertex by the terrain height at its location. Each vertex is
 * computed lazily on its first request and stored in a buffer guarded by per-vertex flags, both of
 * which the caller supplies. Counts, primitives and bounds come straight from the wrapped mesh.
 * For a geocentric world, positions are converted to lon-lat-height on the reference's ellipsoid,
 * raised there, and converted back.
 */
package com.luciad.internal.view.lightspeed.painter.grid;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.draping.DrapingHelper;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;

import java.nio.DoubleBuffer;

class ElevatedMesh extends ALsp3DMesh {

  private final ALsp3DMesh zeroElevatedMesh;
  /**
   * Holds the intermediate lon-lat-height point during geocentric conversion and is reused by
   * every call.
   */
  private final TLcdLonLatHeightPoint scratchLonLatPoint = new TLcdLonLatHeightPoint();
  private final ILcdGeoReference worldReference;
  private final ILcdHeightProvider heightProvider;
  private final DoubleBuffer elevatedBuffer;
  private final boolean[] initializedFlags;

  /**
   * A geocentric reference is mapped to a geodetic one through DrapingHelper, so that heights are
   * looked up in lon-lat. Any other reference is passed through unchanged.
   */
  public static ILcdGeoReference toGeodeticReference(ILcdGeoReference aWorldReference) {
    if (aWorldReference instanceof ILcdGeocentricReference) {
      return DrapingHelper.toGeodeticReference((ILcdGeocentricReference) aWorldReference);
    } else {
      return aWorldReference;
    }
  }

  /**
   * The buffer must hold 3 doubles per vertex of the wrapped mesh and the flags array 1 entry per
   * vertex. Instances that get the same cached buffer and flags reuse each other's lifted
   * positions.
   */
  public ElevatedMesh(ALsp3DMesh aZeroElevatedMesh, ILcdGeoReference aWorldReference, ILcdHeightProvider aHeightProvider, DoubleBuffer aDoubleBuffer, boolean[] aInitialized) {
    this.zeroElevatedMesh = aZeroElevatedMesh;
    this.worldReference = aWorldReference;
    this.heightProvider = aHeightProvider;
    this.elevatedBuffer = aDoubleBuffer;
    this.initializedFlags = aInitialized;
  }

  @Override
  public int getVertexCount() {
    return zeroElevatedMesh.getVertexCount();
  }

  @Override
  public ALsp3DPrimitive getPrimitive(int aIndex) {
    return zeroElevatedMesh.getPrimitive(aIndex);
  }

  @Override
  public int getPrimitiveCount() {
    return zeroElevatedMesh.getPrimitiveCount();
  }

  @Override
  public void getPositionSFCT(int aIndex, ILcd3DEditablePoint aPositionSFCT) {
    // Vertex i occupies buffer slots 3i to 3i+2, so vertex 5 is read from slots 15, 16 and 17.
    if (initializedFlags[aIndex]) {
      aPositionSFCT.move3D(
              elevatedBuffer.get(aIndex * 3),
              elevatedBuffer.get(aIndex * 3 + 1),
              elevatedBuffer.get(aIndex * 3 + 2)
      );
    } else {
      initializedFlags[aIndex] = true;
      zeroElevatedMesh.getPositionSFCT(aIndex, aPositionSFCT);
      if (worldReference instanceof ILcdGeocentricReference) {
        ILcdEllipsoid fEllipsoid = worldReference.getGeodeticDatum().getEllipsoid();
        fEllipsoid.geoc2llhSFCT(aPositionSFCT, scratchLonLatPoint);
        applyElevation(scratchLonLatPoint);
        fEllipsoid.llh2geocSFCT(scratchLonLatPoint, aPositionSFCT);
      } else {
        // For a non-geocentric world, the height is added directly to the point's Z.
        applyElevation(aPositionSFCT);
      }
      elevatedBuffer.put(aIndex * 3, aPositionSFCT.getX());
      elevatedBuffer.put(aIndex * 3 + 1, aPositionSFCT.getY());
      elevatedBuffer.put(aIndex * 3 + 2, aPositionSFCT.getZ());
    }
  }

  /**
   * A NaN height is treated as 0, which leaves the vertex at its flat position.
   */
  private void applyElevation(ILcd3DEditablePoint aVertexSFCT) {
    double elevation = heightProvider.retrieveHeightAt(aVertexSFCT);
    if (Double.isNaN(elevation)) {
      elevation = 0;
    }
    aVertexSFCT.translate3D(0, 0, elevation);
  }

  @Override
  public ILcdBounds getBounds() {
    // The bounds are those of the flat mesh and do not include the added elevation.
    return zeroElevatedMesh.getBounds();
  }
}
