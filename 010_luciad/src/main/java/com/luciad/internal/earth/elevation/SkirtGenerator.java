/*
 * Produces skirt vertices around an elevation grid. Each border cell's model point is paired with
 * a copy lowered to one shared base height, and the pair is handed to each layer's transfer.
 * renderLayers first ensures the grid bounds are 3D, then computes the base height once from every
 * cell. It then walks the four borders, giving each vertex the next consecutive level index.
 * getLevelCount returns 4 * tileWidth, which equals the vertex count of that walk because every
 * edge emits width vertices and each corner appears twice.
 */
package com.luciad.internal.earth.elevation;

import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.bounds.GeodeticBounds;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.shape3d.ModelShape;
import com.luciad.shape.shape3d.Point3D;

import java.util.List;

public class SkirtGenerator implements TileRenderer {
  @Override
  public void renderLayers(List<TileTransformer> layers, ElevationGrid aElevationGrid, int levelIndex) {
    if (!(aElevationGrid.getBounds() instanceof ModelShape)) {
      // The bounds are replaced with an editable 3D copy before any vertex is emitted.
      aElevationGrid.setBounds(aElevationGrid.getBounds().cloneAs3DEditableBounds());
    }

    Point3D tmp = new Point3D();
    Point3D center = new Point3D();

    // get the default skirt height
    double zBase = computeBaseHeight(aElevationGrid, tmp);

    // walk along the four borders of the grid
    float[] elevationValue = new float[aElevationGrid.getStride()];
    // On this first edge j is 0 and i rises. The four loops trace the border in one direction, so
    // each corner ends one edge and starts the next.
    for (int i = 0; i < aElevationGrid.getWidth(); i++) {
      // levelIndex is a local copy incremented per vertex. For example, width 5 starting at 0
      // yields indices 0 to 19 over the four edges.
      emitVertex(levelIndex++, i, 0, zBase, aElevationGrid, tmp, center, elevationValue, layers);
    }
    for (int j = 0; j < aElevationGrid.getWidth(); j++) {
      emitVertex(levelIndex++, aElevationGrid.getWidth() - 1, j, zBase, aElevationGrid, tmp, center, elevationValue, layers);
    }
    for (int i = aElevationGrid.getWidth() - 1; i >= 0; i--) {
      emitVertex(levelIndex++, i, aElevationGrid.getWidth() - 1, zBase, aElevationGrid, tmp, center, elevationValue, layers);
    }
    for (int j = aElevationGrid.getWidth() - 1; j >= 0; j--) {
      emitVertex(levelIndex++, 0, j, zBase, aElevationGrid, tmp, center, elevationValue, layers);
    }
  }

  @Override
  public int getLevelCount(int tileWidth) {
    return 4 * tileWidth;
  }

  /**
   * Fills problemPoint with the model point of cell (i, j) and tmp with the same x and y at zBase.
   * Both are then passed, with the cell's values, to each layer in list order. The caller reuses
   * the same two points and array for every vertex, so their contents are overwritten on the next
   * call.
   */
  private void emitVertex(int levelIndex, int i, int j, double zBase, ElevationGrid aElevationField, Point3D problemPoint, Point3D tmp, float[] elevationValue, List<TileTransformer> layers) {
    aElevationField.getHeightField().getModelPoint(i, j, problemPoint);
    // elevationValue holds stride entries, as sized by renderLayers.
    aElevationField.read(i, j, elevationValue);

    tmp.move3D(problemPoint.getX(), problemPoint.getY(), zBase);
    for (int k = 0; k < layers.size(); k++) {
      layers.get(k).transfer(problemPoint, elevationValue, tmp, levelIndex, aElevationField);
    }
  }

  /**
   * Scans all width x width cells and uses the grid's default z wherever an elevation is NaN. It
   * returns a depth below the lowest value found.
   */
  private double computeBaseHeight(ElevationGrid aElevationGrid, Point3D tmp) {
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    for (int j = 0; j < aElevationGrid.getWidth(); j++) {
      for (int i = 0; i < aElevationGrid.getWidth(); i++) {
        aElevationGrid.getHeightField().getElevationPoint(i, j, tmp);
        double elev = tmp.getZ();
        if (Double.isNaN(elev)) {
          elev = aElevationGrid.getDefaultZ();
        }
        min = Math.min(elev, min);
        max = Math.max(elev, max);
      }
    }
    // the skirt reaches between 1 m and 1 km below the minimum elevation
    double skirtDepth = min - Math.min(1000, Math.max(1, max - min));
    if (aElevationGrid.getWorldReference() instanceof ILcdGeocentricReference) {
      // geocentric references get a depth that also depends on the size of the tile
      skirtDepth = Math.min(skirtDepth, min - computeSkirtDepth(aElevationGrid));
    }
    return skirtDepth;
  }

  private double computeSkirtDepth(ElevationGrid aElevationGrid) {
    GeodeticBounds geoBounds = aElevationGrid.getElevationSource();
    ILcdGeoReference modelRef = aElevationGrid.getModelReference();
    // This constant both normalizes the projected branch and scales the final result.
    double clientWorldWidth = 4.003080191057186E07;
    double skirtDepth;
    if (ReferenceComparator.isGeodetic(modelRef)) {
      // fraction of the full 360 x 180 degrees area
      skirtDepth = geoBounds.getWidth() * geoBounds.getHeight() / 64800.0;
    } else {
      // fraction of the world width, multiplied by the projection scale
      double p = (geoBounds.getWidth() + geoBounds.getHeight()) * 0.5;
      // The averaged side length becomes a fraction of clientWorldWidth, then is scaled by the
      // reference's scale from CoverageLookup.
      p /= clientWorldWidth;
      p *= CoverageLookup.getScale(modelRef);
      skirtDepth = p;
    }
    // The fraction is capped at 0.25 and then multiplied by clientWorldWidth * 0.001. At the cap
    // the result is clientWorldWidth / 4000.
    skirtDepth = clientWorldWidth * Math.min(0.25, skirtDepth) * 0.001;
    return skirtDepth;
  }
}
