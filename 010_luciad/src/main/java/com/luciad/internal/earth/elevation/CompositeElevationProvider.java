/*
 * Answers elevation queries from a stack of elevation tiles, each with its own provider, asking
 * the most recently added tile first. The query point is first expressed in this provider's
 * reference in the shared scratch vertex. That point selects the tiles whose asset bounds contain
 * it. The original point then goes to each selected tile's provider, transformed into that
 * provider's reference when needed. The first non-NaN height is returned, and NaN means no tile
 * gave one.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.earth.util.ElevationProvider;
import com.luciad.internal.earth.terrain.VertexFactory;
import com.luciad.internal.reference.format.ReferenceEquality;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3d.Point3D;
import com.luciad.shape.shape3d.Vertex;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TransformException;

import java.util.LinkedList;

class CompositeElevationProvider extends ElevationProvider {

  /**
   * List order is query order; removeAll empties it before the owner refills it.
   */
  private LinkedList<ElevationTile> tiles = new LinkedList<ElevationTile>();
  private ILcdGeoReference reference;
  private final Vertex scratchPoint;
  private final Point3D transformedPoint = new Point3D();

  public CompositeElevationProvider(ILcdGeoReference reference) {
    this.reference = reference;
    scratchPoint = VertexFactory.createVertex(reference);
  }

  public void removeAll() {
    tiles.clear();
  }

  public void addTile(ElevationTile aTile) {
    // Prepending means later tiles win: after adding A then B, B is asked first.
    tiles.addFirst(aTile);
  }

  @Override
  public double getElevation(ILcdPoint aPoint, ILcdGeoReference aReference) {
    return getElevationAtPixelSize(aPoint, aReference, 0.0);
  }

  @Override
  public double getElevationAtPixelSize(ILcdPoint aPoint, ILcdGeoReference aReference, double aPixelSize) {
    boolean pointIsInGeoReference;
    if (ReferenceEquality.areEqual(aReference, reference)) {
      pointIsInGeoReference = true;
      scratchPoint.move3D(aPoint);
    } else {
      try {
        new ReferenceTransformation(aReference, reference).transform(aPoint, scratchPoint);
        pointIsInGeoReference = true;
      } catch (TransformException ex) {
        // The bounds test below is then skipped, so every tile is tried.
        pointIsInGeoReference = false;
      }
    }
    // Newest tiles come first; the first tile that yields a height wins.
    for (ElevationTile tile : tiles) {
      if (!pointIsInGeoReference || tile.getAsset().getBounds().contains2D(scratchPoint)) {
        ElevationProvider eprovider = tile.getElevationProvider();
        double height;
        try {
          // Shadows the field: this is the tile provider's own reference.
          ILcdGeoReference reference = eprovider.getReference();
          if (reference != null && !ReferenceEquality.areEqual(reference, aReference)) {
            ReferenceTransformation transformation = new ReferenceTransformation(aReference, reference);
            try {
              transformation.transform(aPoint, transformedPoint);
              height = eprovider.getElevation(transformedPoint, reference);
            } catch (TransformException e) {
              //could not transform point to the actual model reference
              height = Double.NaN;
            }
          } else if (aPixelSize > 0) {
            // Pixel size reaches a tile only when no transformation is needed; getElevation passes
            // 0, so it always takes the plain branch.
            height = eprovider.getElevationAtPixelSize(aPoint, aReference, aPixelSize);
          } else {
            height = eprovider.getElevation(aPoint, aReference);
          }
        } catch (Exception e) {
          // Any failure, runtime or not, is rethrown tagged with its tile, and the remaining tiles
          // are not tried.
          throw new ElevationTileException(e, tile);
        }
        if (!Double.isNaN(height)) {
          return height;
        }
      }
    }

    return Double.NaN;
  }

  @Override
  public ILcdGeoReference getReference() {
    return reference;
  }
}
