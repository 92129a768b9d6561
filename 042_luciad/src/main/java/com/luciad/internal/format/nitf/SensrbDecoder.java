/*
 * Turns decoded sensor-model fields into a raster georeference. decode fills the shared
 * FieldRegistry from a NitfSegmentSource, and build must follow it. build reads fields by name and
 * picks one of three results: a perspective camera from attitude unit vectors, a perspective
 * camera from sensor and platform angles, or lon/lat bounds around ground vertices. The camera
 * paths convert lengths to metres and angles to degrees, rotate local north-east-down vectors into
 * geocentric axes, and pass a position, a look-at point and an up reference to a perspective
 * projection inside a grid reference.
 */
package com.luciad.internal.format.nitf;

import com.luciad.format.raster.georeference.BoundedRasterReference;
import com.luciad.format.raster.georeference.RasterReference;
import com.luciad.geodesy.GeocentricConverter;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.projection.TLcdPerspectiveProjection;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.point.LonLatHeightPoint;
import com.luciad.shape.point.XYZPoint;
import com.luciad.shape.shape2D.LonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

public class SensrbDecoder {
  /**
   * Holds the fields by name. decode writes them and every build path reads them, casting each
   * value to the type it expects, so a value stored as another type fails with ClassCastException.
   */
  private final FieldRegistry fRegistry;

  public SensrbDecoder(FieldRegistry aRegistry) {
    fRegistry = aRegistry;
  }

  private final int getIntField(String aName) throws IOException {
    return fRegistry.getIntValue(aName);
  }

  /**
   * Consumes the segment from the source's current position in one pass; build only sees what this
   * call stored.
   */
  public void decode(NitfSegmentSource aSource) throws IOException {
    fRegistry.readAll(aSource);
  }

  /**
   * The branch order is a priority: AttitudeUnitVectors wins over Attitudes, which wins over a
   * positive GroundAreaVertices count. With none of them the result is null. All three are
   * unboxed, so each field must hold a value.
   */
  public RasterReference build() throws IOException {
    Boolean attitudeUnitVectors = (Boolean) fRegistry.findByName("AttitudeUnitVectors").value;
    Boolean attitudes = (Boolean) fRegistry.findByName("Attitudes").value;
    Integer groundAreaVertices = (Integer) fRegistry.findByName("GroundAreaVertices").value;
    Double[] groundAreaVertexLongitudes = (Double[]) fRegistry.findByName("VertexLons").value;
    Double[] groundAreaVertexLatitudes = (Double[]) fRegistry.findByName("VertexLats").value;
    Double[] groundAreaVertexElevations = (Double[]) fRegistry.findByName("VertexElevations").value;
    return attitudeUnitVectors
           ? buildPlatformReference()
           : attitudes ? buildSensorReference() :
             groundAreaVertices > 0
             ? buildGroundArea()
             : null;
  }

  /**
   * Accepts only WGS84, geodetic type G and elevation datum HAE, compared ignoring case. Anything
   * else, including a null value, throws IllegalArgumentException, which is unchecked and so is
   * not covered by build's IOException.
   */
  private void validateGeodetic() {
    String geodeticSystem = (String) fRegistry.findByName("GeodeticSystem").value;
    String geodeticType = (String) fRegistry.findByName("GeodeticType").value;
    String elevationDatum = (String) fRegistry.findByName("ElevationDatum").value;
    if (!"WGS84".equalsIgnoreCase(geodeticSystem)) {
      throw new IllegalArgumentException("Geodetic system not supported" + geodeticSystem);
    }
    if (!"G".equalsIgnoreCase(geodeticType)) {
      throw new IllegalArgumentException("Geodetic type not supported" + geodeticType);
    }
    if (!"HAE".equalsIgnoreCase(elevationDatum)) {
      throw new IllegalArgumentException("Elevation datum not supported" + elevationDatum);
    }
  }

  /**
   * The Y and Z vectors are given in north-east-down components at the platform and are rotated
   * into geocentric axes. The camera looks from the platform position along minus Z, scaled by
   * computeFieldOfView, with an up point one Y vector away.
   */
  private RasterReference buildPlatformReference() {
    String lengthUnit = (String) fRegistry.findByName("LengthUnit").value;
    Double platformSensorLongitude = (Double) fRegistry.findByName("PlatformSensorLongitudeY").value;
    Double platformSensorLatitude = (Double) fRegistry.findByName("PlatformSensorLatitudeX").value;
    Double platformSensorAltitude = (Double) fRegistry.findByName("PlatformSensorAltitudeZ").value;
    Double yNorth = (Double) fRegistry.findByName("YNorth").value;
    Double yEast = (Double) fRegistry.findByName("YEast").value;
    Double yDown = (Double) fRegistry.findByName("YDown").value;
    Double zNorth = (Double) fRegistry.findByName("ZNorth").value;
    Double zEast = (Double) fRegistry.findByName("ZEast").value;
    Double zDown = (Double) fRegistry.findByName("ZDown").value;
    Integer columns = (Integer) fRegistry.findByName("ColumnDetectors").value;
    Integer rows = (Integer) fRegistry.findByName("RowDetectors").value;
    Integer firstPixelColumn = (Integer) fRegistry.findByName("FirstPixelColumn").value;
    Integer firstPixelRow = (Integer) fRegistry.findByName("FirstPixelRow").value;
    double ratio;

    validateGeodetic();

    // SI means metres, and EE is scaled by 0.3048, so an altitude of 1000 becomes 304.8. Only the
    // altitude uses this factor.
    if ("SI".equalsIgnoreCase(lengthUnit)) {
      ratio = 1.0D;
    } else if ("EE".equalsIgnoreCase(lengthUnit)) {
      ratio = 0.3048D;
    } else {
      throw new IllegalArgumentException("Length unit not supported" + lengthUnit);
    }

    // Both vectors are directions at the platform, so they get the same rotation and no
    // translation.
    Matrix3d geodeticLLARotation = geodeticRotation(platformSensorLongitude, platformSensorLatitude);

    Vector3d yVector = new Vector3d(yNorth, yEast, yDown);
    Vector3d zVector = new Vector3d(zNorth, zEast, zDown);
    geodeticLLARotation.transform(yVector);
    geodeticLLARotation.transform(zVector);

    LonLatHeightPoint lla = new LonLatHeightPoint(platformSensorLongitude, platformSensorLatitude, platformSensorAltitude * ratio);
    XYZPoint position = new XYZPoint();
    GeocentricConverter.DEFAULT.toGeocentric(lla, position);

    // Both points start as copies of the platform position, so the projection receives points
    // rather than directions: look-at is the position minus the scaled Z vector, and up is the
    // position plus the Y vector.
    XYZPoint lookAtPoint = new XYZPoint(position);
    XYZPoint upVector = new XYZPoint(position);
    // A negative scale flips Z. With a focal length of 500, a unit Z becomes a vector of length
    // 500 pointing the opposite way.
    zVector.scale(-computeFieldOfView());
    lookAtPoint.translate3D(zVector.x, zVector.y, zVector.z);
    upVector.translate3D(yVector.x, yVector.y, yVector.z);
    TLcdPerspectiveProjection proj = new TLcdPerspectiveProjection(position, lookAtPoint, upVector);

    // The origin arguments are the centre of the detector array. For example, 1024 by 768
    // detectors give 512.0 and 384.0. Dividing by 2d keeps the half for odd counts, so 1023 gives
    // 511.5.
    TLcdGridReference gridRef = new TLcdGridReference(new GeodeticDatum(), proj, columns / 2d, rows / 2d, 1, 1, 0);

    // The bounds start at minus the first pixel column and row and span the full detector counts.
    // For example, first pixel column 10 with 1024 columns gives x from -10 to 1014.
    TLcdXYBounds bounds = new TLcdXYBounds(-firstPixelColumn, -firstPixelRow, columns, rows);
    return new BoundedRasterReference(gridRef, bounds);
  }

  /**
   * Returns a pinhole focal length in pixels, detectors / (2·tan(fov/2)), using whichever axis has
   * the larger field of view; ties use the row axis. For example, 1000 column detectors with a 90
   * degree column field of view give 1000 / (2·tan 45°) = 500.
   */
  private double computeFieldOfView() {
    String units = (String) fRegistry.findByName("AngularUnit").value;
    Double widthFieldOfView = (Double) fRegistry.findByName("ColumnFOV").value;
    Double heightFieldOfView = (Double) fRegistry.findByName("RowFOV").value;
    Integer widthDetectors = (Integer) fRegistry.findByName("ColumnDetectors").value;
    Integer heightDetectors = (Integer) fRegistry.findByName("RowDetectors").value;

    double ratio;

    double fov;
    // Angles are converted to degrees: RAD by 180/π, SMC by 180 (so 0.5 becomes 90), and DEG
    // unchanged. Any other unit throws.
    if ("RAD".equalsIgnoreCase(units)) {
      ratio = 180d / Math.PI;
    } else if ("SMC".equalsIgnoreCase(units)) {
      ratio = 180d;
    } else if ("DEG".equalsIgnoreCase(units)) {
      ratio = 1d;
    } else {
      throw new IllegalArgumentException("Angular unit not supported" + units);
    }
    if (widthFieldOfView > heightFieldOfView) {
      fov = widthDetectors / (2.0d * Math.tan(0.5d * Math.toRadians(widthFieldOfView * ratio)));
    } else {
      fov = heightDetectors / (2.0d * Math.tan(0.5d * Math.toRadians(heightFieldOfView * ratio)));
    }
    return fov;
  }

  /**
   * Chains three rotations into one sensor-to-geocentric rotation: sensor angles relative to the
   * platform, platform heading, pitch and roll relative to local north-east-down, and the local
   * frame relative to geocentric axes.
   */
  private RasterReference buildSensorReference() {
    String units = (String) fRegistry.findByName("AngularUnit").value;
    String lengthUnit = (String) fRegistry.findByName("LengthUnit").value;

    Double sensorAngle1 = (Double) fRegistry.findByName("SensorAngle1").value;
    Double sensorAngle2 = (Double) fRegistry.findByName("SensorAngle2").value;
    Double sensorAngle3 = (Double) fRegistry.findByName("SensorAngle3").value;
    Integer sensorRotationValue = (Integer) fRegistry.findByName("SensorRotationOrder").value;
    Double platformHeading = (Double) fRegistry.findByName("PlatformHeading").value;
    Double platformPitch = (Double) fRegistry.findByName("PlatformPitch").value;
    Double platformRoll = (Double) fRegistry.findByName("PlatformRoll").value;
    Double sensorLatitude = (Double) fRegistry.findByName("PlatformSensorLatitudeX").value;
    Double sensorLongitude = (Double) fRegistry.findByName("PlatformSensorLongitudeY").value;
    Double sensorAltitude = (Double) fRegistry.findByName("PlatformSensorAltitudeZ").value;

    Double sensorX = (Double) fRegistry.findByName("SensorXOffset").value;
    Double sensorY = (Double) fRegistry.findByName("SensorYOffset").value;
    Double sensorZ = (Double) fRegistry.findByName("SensorZOffset").value;

    Double widthFieldOfView = (Double) fRegistry.findByName("ColumnFOV").value;
    Double heightFieldOfView = (Double) fRegistry.findByName("RowFOV").value;
    Integer widthDetectors = (Integer) fRegistry.findByName("ColumnDetectors").value;
    Integer heightDetectors = (Integer) fRegistry.findByName("RowDetectors").value;
    Integer referencePixelColumn = (Integer) fRegistry.findByName("ReferencePixelColumn").value;
    Integer referencePixelRow = (Integer) fRegistry.findByName("ReferencePixelRow").value;
    Integer firstPixelColumn = (Integer) fRegistry.findByName("FirstPixelColumn").value;
    Integer firstPixelRow = (Integer) fRegistry.findByName("FirstPixelRow").value;
    Double[] groundAreaVertexLongitudes = (Double[]) fRegistry.findByName("VertexLons").value;
    Double[] groundAreaVertexLatitudes = (Double[]) fRegistry.findByName("VertexLats").value;
    Double[] groundAreaVertexElevations = (Double[]) fRegistry.findByName("VertexElevations").value;

    double ratioFactor;
    double ratioLength;

    Matrix3d sensorRef_E;

    validateGeodetic();

    if ("RAD".equalsIgnoreCase(units)) {
      ratioFactor = 180d / Math.PI;
    } else if ("SMC".equalsIgnoreCase(units)) {
      ratioFactor = 180d;
    } else if ("DEG".equalsIgnoreCase(units)) {
      ratioFactor = 1d;
    } else {
      throw new IllegalArgumentException("Angular unit not supported" + units);
    }

    if ("SI".equalsIgnoreCase(lengthUnit)) {
      ratioLength = 1.0D;
    } else if ("EE".equalsIgnoreCase(lengthUnit)) {
      ratioLength = 0.3048D;
    } else {
      throw new IllegalArgumentException("Length unit not supported" + lengthUnit);
    }

    double angle1 = sensorAngle1 * ratioFactor;
    double angle2 = sensorAngle2 * ratioFactor;
    double angle3 = sensorAngle3 * ratioFactor;

    // Order 1 composes Rz(angle1)·Ry(angle2)·Rx(angle3). Order 2 composes
    // Rx(angle1)·Ry(angle2)·Rz(angle3), so the same three angles give a different matrix. Any
    // other value throws.
    if (sensorRotationValue == 1) {
      sensorRef_E = rotationFromAngles(angle1, angle2, angle3);
    } else if (sensorRotationValue == 2) {
      Matrix3d px = new Matrix3d();
      Matrix3d py = new Matrix3d();
      Matrix3d pz = new Matrix3d();

      px.rotX(Math.toRadians(angle1));
      py.rotY(Math.toRadians(angle2));
      pz.rotZ(Math.toRadians(angle3));
      sensorRef_E = new Matrix3d();
      // mul(a, b) stores a·b and mul(m) post-multiplies, so the result is px·py·pz.
      sensorRef_E.mul(px, py);
      sensorRef_E.mul(pz);
    } else {
      throw new IllegalArgumentException("Sensor rotation value not supported" + sensorRotationValue);
    }
    // The platform attitude always uses heading-pitch-roll order, whatever SensorRotationOrder
    // holds.
    Matrix3d uav_platform = rotationFromAngles(platformHeading * ratioFactor, platformPitch * ratioFactor, platformRoll * ratioFactor);

    Matrix3d locRef_E = geodeticRotation(sensorLongitude, sensorLatitude);
    // Copying keeps locRef_E unchanged for the offset below. The product is
    // locRef_E·platform·sensor, so a sensor-frame vector is turned by the sensor angles first,
    // then by the platform, then into geocentric axes.
    Matrix3d sensorRef_loc = new Matrix3d(locRef_E);
    sensorRef_loc.mul(uav_platform);
    sensorRef_loc.mul(sensorRef_E);

    LonLatHeightPoint lla = new LonLatHeightPoint(sensorLongitude, sensorLatitude, sensorAltitude * ratioLength);
    XYZPoint position = new XYZPoint();
    GeocentricConverter.DEFAULT.toGeocentric(lla, position);
    // The sensor offset is converted to metres and rotated by the local frame only, so its
    // components act as north, east and down rather than platform axes.
    Vector3d translationVector = new Vector3d(sensorX * ratioLength, sensorY * ratioLength, sensorZ * ratioLength);
    locRef_E.transform(translationVector);
    position.translate3D(translationVector.x, translationVector.y, translationVector.z);

    double f;

    // Same focal length as computeFieldOfView, recomputed here with this method's unit factor.
    if (widthFieldOfView > heightFieldOfView) {
      f = widthDetectors / (2.0d * Math.tan(0.5d * Math.toRadians(widthFieldOfView * ratioFactor)));
    } else {
      f = heightDetectors / (2.0d * Math.tan(0.5d * Math.toRadians(heightFieldOfView * ratioFactor)));
    }

    // The sensor's X axis is the line of sight. Rotated into geocentric axes at focal-length scale
    // and added to the position, it gives the look-at point.
    Vector3d trans = new Vector3d(f, 0, 0);
    sensorRef_loc.transform(trans);

    XYZPoint lookAtPoint = new XYZPoint(position);
    lookAtPoint.translate3D(trans.x, trans.y, trans.z);
    // With all angles zero, (0,0,-1) maps to local up, since local Z points down.
    Vector3d upVector = new Vector3d(0, 0, -1);
    sensorRef_loc.transform(upVector);
    TLcdPerspectiveProjection proj = new TLcdPerspectiveProjection(position, lookAtPoint, new XYZPoint(upVector.x, upVector.y, upVector.z));

    // Here the grid origin is the given reference pixel, not the array centre used by the platform
    // path.
    TLcdGridReference gridRef = new TLcdGridReference(new GeodeticDatum(), proj, referencePixelColumn, referencePixelRow, 1, 1, 0);

    TLcdXYBounds bounds = new TLcdXYBounds(-firstPixelColumn, -firstPixelRow, widthDetectors, heightDetectors);

    return new BoundedRasterReference(gridRef, bounds);
  }

  /**
   * Builds a geodetic reference whose bounds enclose the ground vertices in degrees; elevations
   * are not used. The first vertex seeds the bounds, so each array needs at least
   * GroundAreaVertices entries and at least one. For example, vertices (10, 50) and (11, 51) give
   * longitudes 10 to 11 and latitudes 50 to 51.
   */
  private RasterReference buildGroundArea() throws IOException {
    Integer groundAreaVertices = (Integer) fRegistry.findByName("GroundAreaVertices").value;
    Double[] groundAreaVertexLongitudes = (Double[]) fRegistry.findByName("VertexLons").value;
    Double[] groundAreaVertexLatitudes = (Double[]) fRegistry.findByName("VertexLats").value;
    TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference(new GeodeticDatum());

    LonLatBounds bounds = new LonLatBounds(groundAreaVertexLongitudes[0], groundAreaVertexLatitudes[0], 0, 0);
    for (int index = 0; index < groundAreaVertices; index++) {
      bounds.setToIncludePoint2D(groundAreaVertexLongitudes[index], groundAreaVertexLatitudes[index]);
    }

    return new BoundedRasterReference(geodeticReference, bounds);
  }

  /**
   * Composes Rz(heading)·Ry(pitch)·Rx(roll). Applied to a vector, roll acts first and heading
   * last. For example, heading 90 with zero pitch and roll maps (1,0,0) to (0,1,0), which is north
   * to east in north-east-down terms.
   */
  private final Matrix3d rotationFromAngles(double aHeadingDegrees, double aPitchDegrees, double aRollDegrees) {
    double yawRadians = Math.toRadians(aHeadingDegrees);
    double pitchRadians = Math.toRadians(aPitchDegrees);
    double rollRadians = Math.toRadians(aRollDegrees);

    Matrix3d Rz = new Matrix3d();
    Matrix3d Ry = new Matrix3d();
    Matrix3d Rx = new Matrix3d();

    Rz.rotZ(yawRadians);
    Ry.rotY(pitchRadians);
    Rx.rotX(rollRadians);

    Matrix3d zyx = new Matrix3d();
    zyx.mul(Rz, Ry);
    zyx.mul(Rx);
    return zyx;
  }

  /**
   * Rotates local north-east-down axes into geocentric axes as Rz(longitude)·Ry(-90 - latitude).
   * At longitude 0 and latitude 0 it maps north (1,0,0) to (0,0,1), east (0,1,0) to itself, and
   * down to (-1,0,0), toward the earth's centre.
   */
  private final Matrix3d geodeticRotation(double aLongitudeDegrees, double aLatitudeDegrees) {
    double rotZ = Math.toRadians(aLongitudeDegrees);
    double rotY = Math.toRadians(-90.0 - aLatitudeDegrees);

    Matrix3d Rz = new Matrix3d();
    Matrix3d Ry = new Matrix3d();

    Rz.rotZ(rotZ);
    Ry.rotY(rotY);
    Rz.mul(Ry);

    return Rz;
  }
}
