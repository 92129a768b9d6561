package com.luciad.internal.format.object3d.a;

import com.luciad.format.object3d.Primitive;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a triaxial ellipsoid, with the origin as center.
 * The ellipsiod is tesselated according to the provided amount of segments per axis.
 */
public class EllipsoidGeometry extends AbstractMesh {

  private final double radiusX;
  private final double radiusY;
  private final int latitudeSegments;
  private final int longitudeSegments;
  private final double radiusZ;
  private final List<Integer> indices;

  /**
   * Creates a new EllipsoidGeometry object, with the origin as center.
   *
   * @param radiusX The ellipsoid major axis, along the X-axis.
   * @param radiusY The ellipsoid major axis, along the Y-axis.
   * @param radiusZ The ellipsoid minor axis, along the Z-axis.
   * @param longitudeSegments The amount of segments for the ellipsiod's rotation surface, along its longitude axis.
   * @param latitudeSegments The amount of segments for the ellipsiod's rotation surface, along its latitude axis.
   */
  public EllipsoidGeometry(double radiusX, double radiusY, double radiusZ, int longitudeSegments, int latitudeSegments) {
    this.radiusX = radiusX;
    this.radiusY = radiusY;
    this.radiusZ = radiusZ;
    this.latitudeSegments = latitudeSegments;
    this.longitudeSegments = longitudeSegments;
    // This is only an initial capacity; createPrimitives appends 4 * latitudeSegments *
    // longitudeSegments indices.
    int points = (this.latitudeSegments+1)* 2;
    indices = new ArrayList<Integer>(points);

  }

  /**
   * Returns the major radius of the ellipsoid, along the X-axis.
   *
   * @return the radius
   */

  public double getRadiusX() {
    return radiusX;
  }

    /**
     * Returns the major radius of the ellipsoid, along the Y-axis.
     *
     * @return the radius
     */

    public double getRadiusY() {
        return radiusY;
    }

    /**
     * Returns the number of segments, along the latitude axis.
     *
     * @return the number of segments
     */

    public int getLatitudeSegments() {
        return latitudeSegments;
    }

    /**
     * @return the number of segments, along the longitude axis
     */

    public int getLongitudeSegments() {
        return longitudeSegments;
    }

    /**
     * Returns the minor radius of the ellipsoid, along the Z-axis.
     *
     * @return the radius
     */

    public double getRadiusZ() {
        return radiusZ;
    }



    @Override
    protected List<ILcd3DEditablePoint> createVertices() {
        List<ILcd3DEditablePoint> vertices = new ArrayList<ILcd3DEditablePoint>();
        double lon = 2.0*Math.PI / longitudeSegments;
        // Longitude steps span a full turn, latitude steps only half a turn, from the south pole
        // at -pi/2 to the north pole at +pi/2.
        double lat = Math.PI / latitudeSegments;
        // Builds a (latitudeSegments + 1) x (longitudeSegments + 1) grid row by row, so point (j,
        // i) sits at j * (longitudeSegments + 1) + i, which createPrimitives relies on. The seam
        // at theta 0 and 2 pi is duplicated, and each pole holds longitudeSegments + 1 coincident
        // points. With 2 and 4 segments there are 15 vertices.
        for (int j = 0; j <= latitudeSegments; j++) {
            //phi is latitude
            double phi = -0.5*Math.PI + j*lat;
            for (int i = 0; i <= longitudeSegments; i++) {
                //theta is longitude
                double theta = i * lon;
                double x = radiusX * Math.cos(phi) * Math.cos(theta);
                double y = radiusY * Math.cos(phi) * Math.sin(theta);
                double z = radiusZ * Math.sin(phi);
                vertices.add(new Point3D(x, y, z));
            }
        }
        return vertices;
    }

    @Override
    protected List<ILcd3DEditablePoint> createNormals() {
        List<ILcd3DEditablePoint> normals = new ArrayList<ILcd3DEditablePoint>();
        double lon = 2.0*Math.PI / longitudeSegments;
        double lat = Math.PI / latitudeSegments;
        for (int j = 0; j <= latitudeSegments; j++) {
            //phi is latitude
            double phi = -0.5*Math.PI + j*lat;
            for (int i = 0; i <= longitudeSegments; i++) {
                //theta is longitude
                double theta = i * lon;
                // The ellipsoid surface gradient, scaled to unit length. It must follow the same
                // grid order as the vertices.
                double x = radiusY * radiusZ * Math.cos(phi) * Math.cos(theta);
                double y = radiusX * radiusZ * Math.cos(phi) * Math.sin(theta);
                double z = radiusX * radiusY * Math.sin(phi);
                double length = Math.sqrt(x * x + y * y + z * z);
                normals.add(new Point3D(x / length, y / length, z / length));
            }
        }
        return normals;
    }

  @Override
  protected List<ILcd2DEditablePoint> createTexCoords() {
    // the u-coordinate equals theta and the v-coordinate equals phi,
    // both normalized to lie in [0,1]

      List<ILcd2DEditablePoint> texCoords = new ArrayList<ILcd2DEditablePoint>();
      double lon = 2.0*Math.PI / longitudeSegments;
      double lat = Math.PI / latitudeSegments;
      for (int j = 0; j <= latitudeSegments; j++) {
          //phi is latitude
          double phi = -0.5*Math.PI + j*lat;
          for (int i = 0; i <= longitudeSegments; i++) {
              //theta is longitude
              double theta = i * lon;
              // u = i / longitudeSegments and v = j / latitudeSegments, so the south pole gets v =
              // 0, the equator 0.5 and the north pole 1.
              double x = theta/(2.0*Math.PI);
              double y = 0.5+(phi/Math.PI);
              texCoords.add(new MutablePoint2D(x, y));

          }
      }
    return texCoords;
  }

  @Override
  protected List<Primitive> createPrimitives() {
    //create primitives for QUADs
      for (int j = 0; j<latitudeSegments; j++) {
          for (int i = 0; i < longitudeSegments; i++) {
              indices.add(j * (longitudeSegments + 1) + i);
              indices.add(j * (longitudeSegments + 1) + i + 1);
              indices.add((j + 1) * (longitudeSegments + 1) + i+1);
              indices.add((j+1) * (longitudeSegments + 1) + i);
          }
      }
    List<Primitive> primitives = new ArrayList<Primitive>();
      // Vertices, normals and texture coordinates share the grid layout, so one index list serves
      // all three.
      primitives.add(new IndexedPrimitive(PrimitiveType.QUADS, indices, indices, indices));

    return primitives;
  }
}
