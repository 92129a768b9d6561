package com.luciad.internal.earth.tileset.terrain;

import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinGridCellBounds;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.List;

/**
 * Adds a skirt of extra vertices around the tile border, each pushed down to a common curtain
 * height, so gaps between neighbouring tiles at different detail levels are covered.
 */
public class TLinEarthCurtainVertexDataGenerator implements ILinEarthAdditionalVertexGenerator {

  @Override
  public void generate(List<ILinEarthVertexDataGenerator> aGenerators, TLinEarthVertexGrid aVertexGrid, int aVertexOffset) {

    // Make sure the terrain tile bounds are 3D editable
    if(!(aVertexGrid.getBounds() instanceof ILcd3DEditableBounds)){
      // Replaces the bounds with a 3D editable copy, so later vertex generators can extend the
      // bounds in z.
      aVertexGrid.setBounds(aVertexGrid.getBounds().cloneAs3DEditableBounds());
    }

    TLcdXYZPoint tmpPt3D1 = new TLcdXYZPoint();
    TLcdXYZPoint tmpPt3D2 = new TLcdXYZPoint();
    double curtainHeight = computeCurtainHeight(aVertexGrid, tmpPt3D1);

    int vertexIndex = aVertexOffset;
    float[] vertex = new float[aVertexGrid.getVertexSize()];

    // Create the 4 grid sides (only outside vertices)
    // Start with bottom side.
    for (int i=0; i < aVertexGrid.getTileResolution(); i++) {
      addCurtainVertex(vertexIndex++, i, 0, curtainHeight, aVertexGrid, tmpPt3D1, tmpPt3D2, vertex, aGenerators);
    }
    // Right side
    for (int j=0; j < aVertexGrid.getTileResolution(); j++) {
      addCurtainVertex(vertexIndex++, aVertexGrid.getTileResolution() - 1, j, curtainHeight, aVertexGrid, tmpPt3D1, tmpPt3D2, vertex, aGenerators);
    }
    // Top side
    for (int i=aVertexGrid.getTileResolution() - 1; i >= 0; i--) {
      addCurtainVertex(vertexIndex++, i, aVertexGrid.getTileResolution() - 1, curtainHeight, aVertexGrid, tmpPt3D1, tmpPt3D2, vertex, aGenerators);
    }
    // Left side
    for (int j=aVertexGrid.getTileResolution() - 1; j >= 0; j--) {
      addCurtainVertex(vertexIndex++, 0, j, curtainHeight, aVertexGrid, tmpPt3D1, tmpPt3D2, vertex, aGenerators);
    }
  }

  @Override
  public int getAdditionalVertexCount(int aTileResolution) {
    // Must match the number of vertices generate emits, since generate writes this many indices
    // starting at aVertexOffset.
    return aTileResolution * 4;
  }

  private void addCurtainVertex(int aVertexIndex, int aVertexI, int aVertexJ, double aCurtainZ, TLinEarthVertexGrid aVertexGrid, TLcdXYZPoint aTmpPt3D1, TLcdXYZPoint aTmpPt3D2, float[] aTmpVertex, List<ILinEarthVertexDataGenerator> aGenerators) {
    aVertexGrid.getVertexModelPositions().get2DPoint(aVertexI, aVertexJ, aTmpPt3D1);
    aVertexGrid.getVertex(aVertexI, aVertexJ, aTmpVertex);
    // The curtain vertex keeps the border point's x and y and takes only the shared curtain z.
    aTmpPt3D2.move3D(aTmpPt3D1.getX(), aTmpPt3D1.getY(), aCurtainZ);
    for (int i = 0; i < aGenerators.size(); i++) {
      aGenerators.get(i).generateCurtainVertex(aTmpPt3D1, aTmpVertex, aTmpPt3D2, aVertexIndex, aVertexGrid);
    }
  }

  /**
   * Computes the z value of the curtain vertices.
   */
  private double computeCurtainHeight(TLinEarthVertexGrid aVertexGrid, TLcdXYZPoint aTmpPt3D1) {
    double maxZ = -Double.MAX_VALUE;
    double minZ = Double.MAX_VALUE;
    for (int j=0; j < aVertexGrid.getTileResolution(); j++) {
      for (int i=0; i < aVertexGrid.getTileResolution(); i++) {
        aVertexGrid.getVertexModelPositions().get3DPoint(i, j, aTmpPt3D1);
        double z = aTmpPt3D1.getZ();
        boolean elevationInvalid = Double.isNaN(z);
        // NaN elevations are replaced by the default elevation so that a single no-data sample
        // does not turn minZ or maxZ into NaN.
        if(elevationInvalid) {
          z = aVertexGrid.getDefaultElevationValue();
        }
        minZ = Math.min(z, minZ);
        maxZ = Math.max(z, maxZ);
      }
    }

    // Compute base curtain height and ramp
    double curtainHeight = minZ - Math.min(1000, Math.max(1, maxZ - minZ));

    if (aVertexGrid.getTargetGeoReference() instanceof ILcdGeocentricReference) {
      // In case of XYZ-space movement, also take into account the curvature
      double curvatureCurtainHeight = computeCurvatureCurtainHeight(aVertexGrid);
      // Make sure to take lowest curtain to prevent gaps in 3D view
      curtainHeight = Math.min(curtainHeight, minZ - curvatureCurtainHeight);
    }
    return curtainHeight;
  }

  /**
   * For the XYZ-space model we need to take into account the curvature of the globe to make sure the curtain vertices will stay below the surface.
   * The curtain depth scales with the size of the tile relative to the world.
   */
  private double computeCurvatureCurtainHeight(TLinEarthVertexGrid aVertexGrid) {
    TLinGridCellBounds tileBounds = aVertexGrid.getTileBounds();
    ILcdGeoReference modelReference = aVertexGrid.getModelReference();
    double worldCircumference = 4.003080191057186E07;
    double relativeTileSize;
    if (TLinReferenceUtil.isGeodeticReference(modelReference)) {
      // For geodetic references the width and height are in degrees, so this is the tile area as a
      // fraction of the full 360 by 180 degree extent.
      relativeTileSize = tileBounds.getWidth() * tileBounds.getHeight() / (360. * 180);
    } else {
      // Take average width and height in meters
      relativeTileSize = (tileBounds.getWidth() + tileBounds.getHeight()) * 0.5 / worldCircumference;
      // Converts the model units to meters so that the ratio to the circumference is in matching
      // units.
      relativeTileSize *= TLinEarthTileSetUtil.getUnitOfMeasure(modelReference);
    }
    // The tile share is capped at a quarter of the world and scaled by 0.001; for example a 10 by
    // 10 degree geodetic tile gives 100 / 64800, about 0.00154, so roughly 62 m.
    double curtainHeight = worldCircumference * Math.min(0.25, relativeTileSize) * 0.001;
    return curtainHeight;
  }

}
