package com.luciad.internal.format.raster.nitf;

import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.TLcdRasterReference;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdPerspectiveProjection;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;

import java.io.IOException;

import org.hiranabe.vecmath.Matrix3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * A helper class to parse the contents of a STDI-0002 Section 16A SENSRB TRE
 * and to create a raster reference from the data.
 * <p/>
 * For internal use only.
 */
public class SensrbData {

  // Elements of the TRE
  private final TreTemplate spec;

  /**
   * Create a new SENSRB data object, provide it with an appropriate field definition table.
   * @param aSpec the field table.
   */
  public SensrbData( TreTemplate aSpec ) {
    spec = aSpec;
  }

  /**
   * Internal use only.
   * Returns the integer the field table associates with the given field.
   * @param id the field id
   * @return the integer as indicated by the field.
   */
  private final int readIntField( String id ) throws IOException {
    return spec.getFieldLength( id );
  }

  /**
   * Decodes the fields of a TRE from the given input.
   *
   * @param input the input stream.
   * @throws IOException in case of a parsing error;
   */
  public void decode( NitfDataInputStream input ) throws IOException {
    // The decoded fields stay in the template, so this must run before createRasterReference reads
    // any of them.
    spec.readAll( input );
  }

  /**
   * Create a raster reference for this object. This should be called after the
   * data has been decoded.
   *
   * @return a raster reference or null if the data holds neither unit vectors, attitudes nor ground area vertices.
   * @throws IOException in case of an decoding error.
   */
  public ILcdRasterReference createRasterReference() throws IOException {
    // Get some frequently used fields
    Boolean attitudeUnitVectors = (Boolean) spec.getFieldByName( "AttitudeUnitVectors" ).value;
    Boolean attitudes = (Boolean) spec.getFieldByName( "Attitudes" ).value;
    Integer groundAreaVertices = (Integer) spec.getFieldByName( "GroundAreaVertices" ).value;
    Double[] vertexLons = (Double[]) spec.getFieldByName( "VertexLons" ).value;
    Double[] vertexLats = (Double[]) spec.getFieldByName( "VertexLats" ).value;
    Double[] vertexElevations = (Double[]) spec.getFieldByName( "VertexElevations" ).value;
    // The flags are checked in a fixed order: unit vectors win over attitudes, and attitudes win
    // over ground area vertices. When none applies the result is null. All three fields must be
    // non-null, because unboxing a null throws NullPointerException.
    ILcdRasterReference raster_reference =
        attitudeUnitVectors ? createUnitVectorReference() :
        attitudes ? createAttitudeReference() :
        groundAreaVertices > 0 ?
        createGroundAreaReference() :
        null;
    return raster_reference;
  }

  private void validateGeodeticSettings() {
    String geodeticSystem = (String) spec.getFieldByName( "GeodeticSystem" ).value;
    String geodeticType = (String) spec.getFieldByName( "GeodeticType" ).value;
    String elevationDatum = (String) spec.getFieldByName( "ElevationDatum" ).value;
    // Only WGS84 geodetic coordinates with heights above the ellipsoid are accepted, compared
    // case-insensitively. A null field also fails the test. Failure throws an unchecked
    // IllegalArgumentException, not an IOException.
    if ( !"WGS84".equalsIgnoreCase( geodeticSystem ) ) {
      throw new IllegalArgumentException( "Geodetic system not supported" + geodeticSystem );
    }
    if ( !"G".equalsIgnoreCase( geodeticType ) ) {
      throw new IllegalArgumentException( "Geodetic type not supported" + geodeticType );
    }
    if ( !"HAE".equalsIgnoreCase( elevationDatum ) ) {
      throw new IllegalArgumentException( "Elevation datum not supported" + elevationDatum );
    }
  }

  /**
   * Create a raster reference for SENSRB TREs using unit vectors.
   */
  private ILcdRasterReference createUnitVectorReference() {
    String lengthUnit = (String) spec.getFieldByName( "LengthUnit" ).value;
    Double platformSensorLongitudeY = (Double) spec.getFieldByName( "PlatformSensorLongitudeY" ).value;
    Double platformSensorLatitudeX = (Double) spec.getFieldByName( "PlatformSensorLatitudeX" ).value;
    Double platformSensorAltitudeZ = (Double) spec.getFieldByName( "PlatformSensorAltitudeZ" ).value;
    Double yNorth = (Double) spec.getFieldByName( "YNorth" ).value;
    Double yEast = (Double) spec.getFieldByName( "YEast" ).value;
    Double yDown = (Double) spec.getFieldByName( "YDown" ).value;
    Double zNorth = (Double) spec.getFieldByName( "ZNorth" ).value;
    Double zEast = (Double) spec.getFieldByName( "ZEast" ).value;
    Double zDown = (Double) spec.getFieldByName( "ZDown" ).value;
    Integer columnDetectors = (Integer) spec.getFieldByName( "ColumnDetectors" ).value;
    Integer rowDetectors = (Integer) spec.getFieldByName( "RowDetectors" ).value;
    Integer firstPixelColumn = (Integer) spec.getFieldByName( "FirstPixelColumn" ).value;
    Integer firstPixelRow = (Integer) spec.getFieldByName( "FirstPixelRow" ).value;

    validateGeodeticSettings();

    // Prepare factor
    double length_unit;
    // The only length units accepted are SI (metres) and EE (feet, 0.3048 m); anything else
    // throws.
    if ( "SI".equalsIgnoreCase( lengthUnit ) ) {
      length_unit = 1.0;
    } else if ( "EE".equalsIgnoreCase( lengthUnit ) ) {
      length_unit = TLcdConstant.FT2MTR_STD; // foot is used
    } else {
      throw new IllegalArgumentException( "Length unit not supported" + lengthUnit );
    }

    // The Y and Z vectors are given in North-East-Down at the platform. They must be rotated into
    // ECEF before they can be added to the geocentric sensor position.
    Matrix3d NED2geocentric = nedToGeocentricMatrix( platformSensorLongitudeY.doubleValue(), platformSensorLatitudeX.doubleValue() );
    Vector3d yvector = new Vector3d( yNorth, yEast, yDown );
    Vector3d zvector = new Vector3d( zNorth, zEast, zDown );
    NED2geocentric.transform( yvector );
    NED2geocentric.transform( zvector );

    // Find the geocentric location of the sensor
    TLcdLonLatHeightPoint platformLocation = new TLcdLonLatHeightPoint( platformSensorLongitudeY, platformSensorLatitudeX, platformSensorAltitudeZ * length_unit );
    TLcdXYZPoint sensorLocation = new TLcdXYZPoint();
    // Fills sensorLocation with the ECEF position of the platform on the default ellipsoid.
    TLcdEllipsoid.DEFAULT.llh2geocSFCT( platformLocation, sensorLocation );

    // Compute the projections centre
    TLcdXYZPoint principalPoint = new TLcdXYZPoint( sensorLocation );
    TLcdXYZPoint upPoint = new TLcdXYZPoint();
    // The focal length is measured in pixels, so the projection's image plane uses pixel units;
    // this matches the 1.0 grid scales below.
    zvector.scale( -getFocalLength() ); // move away from the sensor
    principalPoint.translate3D( zvector.x, zvector.y, zvector.z );
    // The rotated Y vector, taken from the origin, gives the image up direction.
    upPoint.translate3D( yvector.x, yvector.y, yvector.z );
    TLcdPerspectiveProjection projection = new TLcdPerspectiveProjection( sensorLocation, principalPoint, upPoint );

    // Create the grid reference, the principal point is in the image center
    ILcdModelReference modelReference =
        new TLcdGridReference(
            new TLcdGeodeticDatum(),
            projection,
            columnDetectors / 2.0, rowDetectors / 2.0, 1.0, 1.0,
            0.0 );
    // The bounds are shifted by the first pixel offsets and span the whole detector array, one
    // grid unit per pixel.
    TLcdXYBounds bounds =
        new TLcdXYBounds(
            -firstPixelColumn,
            -firstPixelRow,
            columnDetectors, rowDetectors );

    return new TLcdRasterReference( modelReference,
                                    bounds );
  }

  /**
   * Get the focal length from the field of views.
   * Converts the field-of-views to degrees, then divides the detector count of the
   * larger FOV by twice the tangens of half that FOV.
   * @return the focal length.
   */
  private double getFocalLength() {
    String angularUnit = (String) spec.getFieldByName( "AngularUnit" ).value;
    Double columnFOV = (Double) spec.getFieldByName( "ColumnFOV" ).value;
    Double rowFOV = (Double) spec.getFieldByName( "RowFOV" ).value;
    Integer columnDetectors = (Integer) spec.getFieldByName( "ColumnDetectors" ).value;
    Integer rowDetectors = (Integer) spec.getFieldByName( "RowDetectors" ).value;

    // Change to degrees
    double angle_factor;
    // Every unit is converted to degrees first and turned into radians by Math.toRadians. For
    // example, 0.5 SMC becomes 90 degrees and 0.5 RAD becomes about 28.65 degrees.
    if ( "RAD".equalsIgnoreCase( angularUnit ) ) { // factor_radians_into_degree
      angle_factor = TLcdConstant.RAD2DEG; // 180 / PI
    } else if ( "SMC".equalsIgnoreCase( angularUnit ) ) { // factor semicircle into degree
      angle_factor = 180.0; // semicircle
    } else if ( "DEG".equalsIgnoreCase( angularUnit ) ) {
      angle_factor = 1.0; // degree
    } else {
      throw new IllegalArgumentException( "Angular unit not supported" + angularUnit );
    }

    // The larger field of view and its detector count set the focal length in pixels. For example,
    // 1000 detectors across 90 degrees gives 1000 / (2 * tan 45) = 500. A zero FOV gives an
    // infinite result.
    return (columnFOV > rowFOV) ?
           columnDetectors / (2 * Math.tan( 0.5 * Math.toRadians( columnFOV * angle_factor ) ) ) :
           rowDetectors / (2 * Math.tan( 0.5 * Math.toRadians( rowFOV * angle_factor ) ) );
  }

  /**
   * Create a raster reference for SENSRB TRE using Euler angles.
   */
  private ILcdRasterReference createAttitudeReference() {
    String angularUnit = (String) spec.getFieldByName( "AngularUnit" ).value;
    String lengthUnit = (String) spec.getFieldByName( "LengthUnit" ).value;
    Double sensorAngle1 = (Double) spec.getFieldByName( "SensorAngle1" ).value;
    Double sensorAngle2 = (Double) spec.getFieldByName( "SensorAngle2" ).value;
    Double sensorAngle3 = (Double) spec.getFieldByName( "SensorAngle3" ).value;
    Integer sensorRotationOrder = (Integer) spec.getFieldByName( "SensorRotationOrder" ).value;
    Double platformHeading = (Double) spec.getFieldByName( "PlatformHeading" ).value;
    Double platformPitch = (Double) spec.getFieldByName( "PlatformPitch" ).value;
    Double platformRoll = (Double) spec.getFieldByName( "PlatformRoll" ).value;
    Double platformSensorLatitudeX = (Double) spec.getFieldByName( "PlatformSensorLatitudeX" ).value;
    Double platformSensorLongitudeY = (Double) spec.getFieldByName( "PlatformSensorLongitudeY" ).value;
    Double platformSensorAltitudeZ = (Double) spec.getFieldByName( "PlatformSensorAltitudeZ" ).value;
    Double sensorXOffset = (Double) spec.getFieldByName( "SensorXOffset" ).value;
    Double sensorYOffset = (Double) spec.getFieldByName( "SensorYOffset" ).value;
    Double sensorZOffset = (Double) spec.getFieldByName( "SensorZOffset" ).value;
    Double columnFOV = (Double) spec.getFieldByName( "ColumnFOV" ).value;
    Double rowFOV = (Double) spec.getFieldByName( "RowFOV" ).value;
    Integer columnDetectors = (Integer) spec.getFieldByName( "ColumnDetectors" ).value;
    Integer rowDetectors = (Integer) spec.getFieldByName( "RowDetectors" ).value;
    Integer referencePixelColumn = (Integer) spec.getFieldByName( "ReferencePixelColumn" ).value;
    Integer referencePixelRow = (Integer) spec.getFieldByName( "ReferencePixelRow" ).value;
    Integer firstPixelColumn = (Integer) spec.getFieldByName( "FirstPixelColumn" ).value;
    Integer firstPixelRow = (Integer) spec.getFieldByName( "FirstPixelRow" ).value;
    Double[] vertexLons = (Double[]) spec.getFieldByName( "VertexLons" ).value;
    Double[] vertexLats = (Double[]) spec.getFieldByName( "VertexLats" ).value;
    Double[] vertexElevations = (Double[]) spec.getFieldByName( "VertexElevations" ).value;

    // The checks run before any angles or lengths are converted, so an unsupported datum fails
    // first.
    validateGeodeticSettings();

    // Prepare factors
    double angle_factor; // used by all attitudes
    if ( "RAD".equalsIgnoreCase( angularUnit ) ) { // factor_radians_into_degree
      angle_factor = TLcdConstant.RAD2DEG; // 180 / PI
    } else if ( "SMC".equalsIgnoreCase( angularUnit ) ) { // SEMICIRCLE
      angle_factor = 180.0;
    } else if ( "DEG".equalsIgnoreCase( angularUnit ) ) { // DEGREE
      angle_factor = 1.0;
    } else {
      throw new IllegalArgumentException( "Angular unit not supported" + angularUnit );
    }
    // Other factors
    double length_unit; // used for the sensor altitude and x,y,z offsets
    if ( "SI".equalsIgnoreCase( lengthUnit ) ) {
      length_unit = 1.0;
    } else if ( "EE".equalsIgnoreCase( lengthUnit ) ) {
      length_unit = TLcdConstant.FT2MTR_STD; // foot for the distances
    } else {
      throw new IllegalArgumentException( "Length unit not supported" + lengthUnit );
    }

    // First build the complete rotation matrix Re * Rb * Rs

    // Start with the sensor rotation matrix Rs
    // Create Rs using the sensor angles
    Matrix3d sensorRotationMatrix;
    // Angles stay in degrees here; each rotation matrix converts them to radians itself.
    double angle1 = sensorAngle1 * angle_factor;
    double angle2 = sensorAngle2 * angle_factor;
    double angle3 = sensorAngle3 * angle_factor;
    // Order 1 reuses the heading-pitch-roll convention. Order 2 builds Rx * Ry * Rz, so when it is
    // applied to a vector the Z rotation acts first.
    if ( sensorRotationOrder == 1 ) { // Heading-pitch-roll
      sensorRotationMatrix = headingPitchRollMatrix( angle1, angle2, angle3 );
    } else if ( sensorRotationOrder == 2 ) { // xyz
      Matrix3d Rx = new Matrix3d();
      Matrix3d Ry = new Matrix3d();
      Matrix3d Rz = new Matrix3d();
      Rx.rotX( Math.toRadians( angle1 ) );
      Ry.rotY( Math.toRadians( angle2 ) );
      Rz.rotZ( Math.toRadians( angle3 ) );
      sensorRotationMatrix = new Matrix3d();
      sensorRotationMatrix.mul( Rx, Ry );
      sensorRotationMatrix.mul( Rz );
    } else {
      throw new IllegalArgumentException( "Sensor rotation value not supported" + sensorRotationOrder );
    }

    // Continue with the platform rotation matrix Rb, using the platform angles
    Matrix3d platformRotationMatrix = headingPitchRollMatrix( platformHeading * angle_factor, platformPitch * angle_factor, platformRoll * angle_factor );

    // Continue with Re, the ECEF-E/W/Down to X/Y/Z rotation matrix
    Matrix3d NED2geocentric = nedToGeocentricMatrix( platformSensorLongitudeY.doubleValue(), platformSensorLatitudeX.doubleValue() );

    // Multiply the matrices into 1
    Matrix3d fullRotationMatrix = new Matrix3d( NED2geocentric );
    // mul multiplies on the right, giving Re * Rb * Rs. A sensor-frame vector passes through Rs,
    // then Rb, then Re. Reordering these calls changes the result.
    fullRotationMatrix.mul( platformRotationMatrix );
    fullRotationMatrix.mul( sensorRotationMatrix );

    // Find the geocentric location of the platform
    TLcdLonLatHeightPoint platformLocation = new TLcdLonLatHeightPoint( platformSensorLongitudeY, platformSensorLatitudeX, platformSensorAltitudeZ * length_unit );
    TLcdXYZPoint sensorLocation = new TLcdXYZPoint();
    TLcdEllipsoid.DEFAULT.llh2geocSFCT( platformLocation, sensorLocation );

    // Find the 3D offsets in meters
    Vector3d sensorOffset = new Vector3d( sensorXOffset * length_unit, sensorYOffset * length_unit, sensorZOffset * length_unit );
    // The offsets are rotated only by the NED-to-ECEF matrix, so they are treated as
    // North-East-Down components and not platform-body ones.
    NED2geocentric.transform( sensorOffset );
    sensorLocation.translate3D( sensorOffset.x, sensorOffset.y, sensorOffset.z );

    // Get the focal length (from the FOVs) in pixels.
    double focalLength = (columnFOV > rowFOV) ?
                            columnDetectors / (2 * Math.tan( 0.5 * Math.toRadians( columnFOV * angle_factor ) ) ) :
                            rowDetectors / (2 * Math.tan( 0.5 * Math.toRadians( rowFOV * angle_factor ) ) );
    // Find the direction of the principal axis, we take the X-vector as the pivot vector
    Vector3d principalDirection = new Vector3d( focalLength, 0, 0 );
    // The sensor's X axis is taken as the boresight. Scaling it by the focal length puts the
    // principal point focalLength pixel units from the sensor.
    fullRotationMatrix.transform( principalDirection );
    TLcdXYZPoint principalPoint = new TLcdXYZPoint( sensorLocation );
    principalPoint.translate3D( principalDirection.x, principalDirection.y, principalDirection.z );

    // Find the up vector using the up vector -Z.
    Vector3d upVector = new Vector3d( 0.0, 0.0, -1.0 );
    // With Z pointing down in the sensor frame, -Z is the image up direction.
    fullRotationMatrix.transform( upVector );

    // Create a perspective projection, and the rest of the model reference
    TLcdPerspectiveProjection projection =
        new TLcdPerspectiveProjection(
            sensorLocation,
            principalPoint,
            new TLcdXYZPoint( upVector.x, upVector.y, upVector.z ) );

    // Create the grid reference, the principal point is in the reference pixel
    ILcdModelReference modelReference =
        new TLcdGridReference(
            new TLcdGeodeticDatum(),
            projection,
            referencePixelColumn, referencePixelRow, 1.0, 1.0,
            0.0 );
    TLcdXYBounds bounds =
        new TLcdXYBounds(
            -firstPixelColumn,
            -firstPixelRow,
            columnDetectors, rowDetectors );

    return new TLcdRasterReference( modelReference,
                                    bounds );
  }

  /**
   * Create a raster reference for SENSRB TRE using a GroundArea structure.
   */
  private ILcdRasterReference createGroundAreaReference() throws IOException {
    Integer groundAreaVertices = (Integer) spec.getFieldByName( "GroundAreaVertices" ).value;
    Double[] vertexLons = (Double[]) spec.getFieldByName( "VertexLons" ).value;
    Double[] vertexLats = (Double[]) spec.getFieldByName( "VertexLats" ).value;

    // Create a geodetic reference and compute the bounds
    ILcdModelReference modelReference = new TLcdGeodeticReference( new TLcdGeodeticDatum() );
    // The bounds start as a zero-size box at the first vertex, so they grow only from real
    // vertices and never from the origin. Both arrays need at least groundAreaVertices entries, or
    // indexing throws ArrayIndexOutOfBoundsException.
    TLcdLonLatBounds bounds = new TLcdLonLatBounds( vertexLons[ 0 ], vertexLats[ 0 ], 0.0, 0.0 );
    for ( int i = 0; i < groundAreaVertices; ++i ) {
      bounds.setToIncludePoint2D( vertexLons[ i ], vertexLats[ i ] );
    }
    return new TLcdRasterReference( modelReference,
                                    bounds );
  }

  /**
   * Converts the heading-pitch-roll values from the platform attitude into a rotation
   * matrix.
   */
  private final Matrix3d headingPitchRollMatrix( double heading, double pitch, double roll ) {

    double headingRadians = Math.toRadians( heading );
    double pitchRadians = Math.toRadians( pitch );
    double rollRadians = Math.toRadians( roll );

    // We use the VecMath rotation matrices, but watch the direction of
    // the rotation, we base our rotation matrix on:
    //   Rhpr = a3 * a2 * a1
    // where a1 is the roll rotation about x
    //       a2 is the pitch rotation about y
    //       a3 is the heading rotation about z
    Matrix3d Ra1 = new Matrix3d();
    Matrix3d Ra2 = new Matrix3d();
    Matrix3d Ra3 = new Matrix3d();
    // The result is Rz(heading) * Ry(pitch) * Rx(roll), so a vector is rolled first, then pitched,
    // then turned to the heading.
    Ra3.rotZ( headingRadians );
    Ra2.rotY( pitchRadians );
    Ra1.rotX( rollRadians );
    Matrix3d rotation = new Matrix3d();
    rotation.mul( Ra3, Ra2 );
    rotation.mul( Ra1 );
    return rotation;
  }

  /**
   * Converts the platform latitude/longitude values to the rotation matrix that
   * brings us from North-East-Down values to ECEF.
   */
  private final Matrix3d nedToGeocentricMatrix( double lon, double lat ) {

    // Build rotation matrix for going from NED to geocentric coords.
    // The North-East-Down values can be translated into ECEF-E/W/Down, using the Ry, Rz
    // rotation matrices applied in that order. Converting the ECEF-E/W/Down to ECEF-X/Y/Z,
    // requires flipping axes of Ry(latitude) rotation matrix, using Ry(-90-latitude).
    double lonRadians = Math.toRadians( lon );
    // The latitude is mapped to -90 - lat. At lat 0, lon 0, this sends North (1,0,0) to ECEF
    // (0,0,1), East to (0,1,0) and Down to (-1,0,0).
    double latRadians = Math.toRadians( -90.0 - lat );
    Matrix3d Rz = new Matrix3d();
    Matrix3d Ry = new Matrix3d();
    Rz.rotZ( lonRadians );
    Ry.rotY( latRadians );
    // This yields Rz * Ry: a vector is rotated by latitude first and then by longitude.
    Rz.mul( Ry );
    return Rz;
  }

}
