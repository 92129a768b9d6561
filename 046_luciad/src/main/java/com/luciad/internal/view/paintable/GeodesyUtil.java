/*
 * Static helpers that remove height from geometry. For a mesh in a geocentric world, each vertex
 * is converted to longitude, latitude and height on the datum's ellipsoid, its height is set to
 * zero, and it is converted back. The same is done in place for a single point. A third helper
 * decides whether bounds or a model reference call for flattening.
 */
package com.luciad.internal.view.paintable;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.geometry.text.AbstractMesh;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayerConstants;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape3D.Movable3D;
import com.luciad.shape.shape3D.MovablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.util.Objects;

public class GeodesyUtil {

  private static final Logger logger = LoggerFactory.getLogger(GeodesyUtil.class);

  /**
   * Sets the height of the vertices of the mesh to zero.
   *
   * @param shape
   * @param mode
   */
  public static void flattenShape(AbstractMesh shape, TLspContext mode) {
    // A view whose world transformation is a ViewProjections leaves the mesh untouched.
    if(mode.getViewXYZWorldTransformation() instanceof ViewProjections) {
      return;
    }
    Point3D temp = new Point3D();
    TLcdXYZPoint geodetic = new TLcdXYZPoint();
    boolean isGeocentric = mode.getXYZWorldReference() instanceof ILcdGeocentricReference;
    // The ellipsoid is looked up only for a geocentric world reference, through its geodetic
    // datum; otherwise it stays null.
    ILcdEllipsoid ellipsoid = null;
    if(isGeocentric) {
      ellipsoid = ((ILcdGeocentricReference) mode.getXYZWorldReference())
        .getGeodeticDatum().getEllipsoid();
    }

    int vertices = shape.getVertexCount();
    for (int i = 0; i < vertices; i++) {
      // Each vertex is read into the reused temp point.
      shape.getPositionSFCT(i, temp);
      if(isGeocentric) {
        try {
          ellipsoid = Objects.requireNonNull(ellipsoid);
          // A copy of the vertex serves as the output point for the conversion back to geocentric
          // coordinates.
          ILcd3DEditablePoint ecef = temp.cloneAs3DEditablePoint();
          ellipsoid.geoc2llhSFCT(temp, geodetic);
          geodetic.move3D(geodetic.getX(), geodetic.getY(), 0);
          ellipsoid.llh2geocSFCT(geodetic, ecef);
          shape.setPosition(i, ecef);
        } catch (Exception e) {
          logger.warn("Exception while flattening shape", e);
        }
      } else {
        temp.move3D(temp.getX(), temp.getY(), 0);
      }
    }
  }

  /**
   * Converts the point to geodetic coordinates in place, sets its height to zero and converts it
   * back, so it lands on the ellipsoid surface.
   */
  public static void flattenPoint(Point3D point, ILcdEllipsoid ellipsoid) {
    ellipsoid.geocentricToGeodetic(point, point);
    point.z = 0;
    ellipsoid.geodeticToGeocentric(point, point);
  }

  /**
   * True if the given bounds are not at height 0, or if the reference is a ILcdGeodeticReference with another datum
   * than the terrain reference.
   *
   * @param canvasBounds The bounds of the objects.
   * @param mode
   * @return
   */
  public static boolean needsFlattening(ILcdBounds canvasBounds, ILcdModelReference mode) {
    // True for non-null bounds with a depth above zero or a nonzero base height, or for a geodetic
    // reference whose datum differs from the terrain's. Bounds from height 0 to 0 in a geocentric
    // reference give false, and null bounds leave only the reference test.
    return canvasBounds != null && (canvasBounds.getDepth() > 0 || canvasBounds
                                                                     .getLocation().getZ() != 0) || (mode instanceof ILcdGeodeticReference && !TerrainLayerConstants.GEODETIC_REFERENCE.getGeodeticDatum()
                                                                       .equals(((ILcdGeodeticReference) mode).getGeodeticDatum()));
  }
}
