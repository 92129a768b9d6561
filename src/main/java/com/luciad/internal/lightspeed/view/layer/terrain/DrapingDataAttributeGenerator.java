/*
 * Fills one 4-float attribute per vertex of a square terrain vertex grid, using the vertex
 * positions already stored in the grid. Positions are read relative to the grid origin and shifted
 * back to world coordinates in double precision. They are then either converted to geodetic
 * coordinates on the target reference's ellipsoid or used as they are. A NaN position marks a
 * missing vertex, which gets NaN in all four components.
 */
package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.tileset.terrain.ALinEarthVertexAttributeGenerator;
import com.luciad.internal.earth.tileset.terrain.TLinEarthVertexGrid;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import org.hiranabe.vecmath.Vector3f;

/**
 * Generates the draping data of a terrain vertex (4 floats): the unit up direction at the vertex and
 * its elevation, so that the terrain can be exaggerated by moving each vertex along its up direction.
 * In a geocentric world the up direction is the ellipsoid normal and the elevation the height above
 * the ellipsoid; in other worlds they are the z axis and the z coordinate.
 */
public class DrapingDataAttributeGenerator extends ALinEarthVertexAttributeGenerator {

  /**
   * The place in each vertex's float record where the 3-float position is read from; the generated
   * data goes to the offset passed to super.
   */
  private final int vertexPositionOffset;

  /**
   * @param aOffset               the offset of the draping data, in floats
   * @param aVertexPositionOffset the offset of the vertex position, in floats
   */
  public DrapingDataAttributeGenerator(int aOffset, int aVertexPositionOffset) {
    // 4 is the number of floats this generator writes per vertex.
    super(aOffset, 4);
    vertexPositionOffset = aVertexPositionOffset;
  }

  @Override
  public void generate(TLinEarthVertexGrid aVertexGrid) {
    // Scratch objects are created once per grid and reused for every vertex.
    Vector3f position = new Vector3f();
    ILcdPoint origin = aVertexGrid.getOrigin();
    // Null for any target reference that is not geocentric, which selects the flat up vector
    // below.
    ILcdEllipsoid ellipsoid = aVertexGrid.getTargetGeoReference() instanceof ILcdGeocentricReference ?
                              ((ILcdGeocentricReference) aVertexGrid.getTargetGeoReference()).getGeodeticDatum().getEllipsoid() :
                              null;
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdLonLatHeightPoint geodeticPoint = new TLcdLonLatHeightPoint();
    for (int j = 0; j < aVertexGrid.getTileResolution(); j++) {
      for (int i = 0; i < aVertexGrid.getTileResolution(); i++) {
        aVertexGrid.getVec3(vertexPositionOffset, i, j, position);
        // Only x is tested, so a vertex with a NaN x is treated as absent.
        if (Float.isNaN(position.x)) {
          aVertexGrid.setVec4(getOffset(), i, j, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
          continue;
        }
        // The grid stores float offsets from the origin; the sum is done in double so the world
        // coordinates keep their precision.
        worldPoint.move3D(position.x + origin.getX(), position.y + origin.getY(), position.z + origin.getZ());
        if (ellipsoid != null) {
          ellipsoid.geoc2llhSFCT(worldPoint, geodeticPoint);
          double height = geodeticPoint.getZ();
          // The up direction is the ellipsoid normal at the vertex.
          double lon = Math.toRadians(geodeticPoint.getX());
          double lat = Math.toRadians(geodeticPoint.getY());
          // With geodetic latitude this is the ellipsoid surface normal: lon 0, lat 0 gives (1, 0,
          // 0) and lat 90 gives (0, 0, 1). It is a unit vector because cos²lat + sin²lat = 1.
          aVertexGrid.setVec4(getOffset(), i, j,
                              (float) (Math.cos(lat) * Math.cos(lon)),
                              (float) (Math.cos(lat) * Math.sin(lon)),
                              (float) Math.sin(lat),
                              (float) height);
        } else {
          // Here up is the z axis and the elevation is the world z; for example, a vertex at z 120
          // gets (0, 0, 1, 120).
          aVertexGrid.setVec4(getOffset(), i, j, 0f, 0f, 1f, (float) worldPoint.getZ());
        }
      }
    }
  }
}
