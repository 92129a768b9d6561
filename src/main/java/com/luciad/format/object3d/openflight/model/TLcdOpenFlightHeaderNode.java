/*
 * Holds the database-wide values of an OpenFlight header: revision levels, vertex units,
 * projection and ellipsoid parameters, corner coordinates, flags and origin codes, plus the
 * vertex, texture and material palettes shared by the rest of the scene. Most setters only store
 * their value. The four corner setters also keep a WGS84 bounds object in step, and their call
 * order matters. getVertexCoordinateUnitsToMetreScaleFactor turns the stored unit code into a
 * metres factor. accept hands the node to a scene visitor.
 */
package com.luciad.format.object3d.openflight.model;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.util.TLcdConstant;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>
 * Class representing an OpenFlight Header node. Header nodes are used to store general database
 * information and define the coordinate systems used in the database.
 * </p>
 *
 */
public class TLcdOpenFlightHeaderNode extends TLcdOpenFlightNode {

  /**
   * Shared by all instances and used only to warn about unknown unit codes in the scale factor
   * method.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdOpenFlightHeaderNode.class.getName() );

  /**
   * Codes for setEllipsoidModel. The user-defined code is negative, so the field's default of 0
   * reads as WGS 84 until a value is set.
   */
  public static final int ELLIPSOID_USER_DEFINED = -1;
  public static final int ELLIPSOID_WGS_84 = 0;
  public static final int ELLIPSOID_WGS_72 = 1;
  public static final int ELLIPSOID_BESSEL = 2;
  public static final int ELLIPSOID_CLARKE_1866 = 3;
  public static final int ELLIPSOID_NAD_1927 = 4;

  /**
   * Unit codes compared against vertexCoordinateUnits. Codes between them, such as 2, 3, 6 or 7,
   * have no constant and fall to the default branch of the scale factor switch.
   */
  public static final byte UNITS_METERS = 0;
  public static final byte UNITS_KILOMETERS = 1;
  public static final byte UNITS_FEET = 4;
  public static final byte UNITS_INCHES = 5;
  public static final byte UNITS_NAUTICAL_MILES = 8;

  /**
   * Codes for projectionType. A fresh node reads as flat earth because the field defaults to 0.
   */
  public static final int PROJECTION_FLAT_EARTH = 0;
  public static final int PROJECTION_TRAPEZOIDAL = 1;
  public static final int PROJECTION_ROUND_EARTH = 2;
  public static final int PROJECTION_LAMBERT = 3;
  public static final int PROJECTION_UTM = 4;
  public static final int PROJECTION_GEODETIC = 5;
  public static final int PROJECTION_GEOCENTRIC = 6;

  /**
   * These are bit positions rather than masks, as the trailing comments note. A flag is tested as
   * (getFlags() & (1 << FLAGS_PACKED_COLOR_MODE)) != 0, which checks the value 2.
   */
  public static final int FLAGS_SAVE_VERTEX_NORMALS = 0; //bit 0
  public static final int FLAGS_PACKED_COLOR_MODE = 1;   //bit 1
  public static final int FLAGS_CAD_VIEW_MODE = 2;       //bit 2

  public static final int DB_ORIGIN_OPENFLIGHT = 100;
  public static final int DB_ORIGIN_DIGI_DIGII = 200;
  public static final int DB_ORIGIN_EVANS_AND_SUTHERLAND_CT5A_CT6 = 300;
  public static final int DB_ORIGIN_PSP_DIG = 400;
  public static final int DB_ORIGIN_GENERAL_ELETRIC_CIV_CV_PT2000 = 600;
  public static final int DB_ORIGIN_EVANS_AND_SUTHERLAND_GDF = 700;

  private int formatRevisionLevel;
  private int editRevisionLevel;
  private String lastRevision;

  private int vertexCoordinateUnits;
  private int flags;
  private int projectionType;
  private int databaseOrigin;

  private double southWestX;
  private double southWestY;
  private double deltaX;
  private double deltaY;

  /**
   * Corner coordinates in latitude and longitude. Their setters also update wgs84Bounds, which
   * takes its width and height from differences between these fields.
   */
  private double southWestCornerLat;
  private double southWestCornerLon;
  private double northEastCornerLat;
  private double northEastCornerLon;

  private double originLat;
  private double originLon;
  private double lambertUpperLat;
  private double lambertLowerLat;
  private int ellipsoidModel;
  private int utmZone;
  private double deltaZ;
  private double radius;
  private double earthMajorAxis;
  private double earthMinorAxis;

  /**
   * The palettes are created eagerly and have no setters, so their getters never return null. The
   * material and texture palettes are filled through addMaterial and addTexture on the returned
   * objects.
   */
  private TLcdOpenFlightVertexPalette vertexPalette = new TLcdOpenFlightVertexPalette();
  private TLcdOpenFlightTexturePalette texturePalette = new TLcdOpenFlightTexturePalette();
  private TLcdOpenFlightMaterialPalette materialPalette = new TLcdOpenFlightMaterialPalette();
  /**
   * Kept in step by the four corner setters. It is created once and never replaced.
   */
  private TLcdXYZBounds wgs84Bounds = new TLcdXYZBounds();

  public TLcdOpenFlightHeaderNode( ILcdOpenFlightNode aParent ) {
    super( aParent );
  }

  public int getFormatRevisionLevel() {
    return formatRevisionLevel;
  }

  public void setFormatRevisionLevel( int aFormatRevisionLevel ) {
    formatRevisionLevel = aFormatRevisionLevel;
  }

  public int getEditRevisionLevel() {
    return editRevisionLevel;
  }

  public void setEditRevisionLevel( int aEditRevisionLevel ) {
    editRevisionLevel = aEditRevisionLevel;
  }

  public String getLastRevision() {
    return lastRevision;
  }

  public void setLastRevision( String aLastRevision ) {
    lastRevision = aLastRevision;
  }

  public int getVertexCoordinateUnits() {
    return vertexCoordinateUnits;
  }

  /**
   * The code is stored without a check. An unknown code only shows up later, as a warning from the
   * scale factor method.
   */
  public void setVertexCoordinateUnits( int aVertexCoordinateUnits ) {
    vertexCoordinateUnits = aVertexCoordinateUnits;
  }

  /**
   * Returns the scale factor to get meters from the vertex coordinate units.
   *
   * @return the scale factor to get meters from the vertex coordinate units.
   */
  public double getVertexCoordinateUnitsToMetreScaleFactor() {
    double scaleFactor;
    // Each unit code maps to a metres-per-unit factor. For example, a kilometre coordinate of 2.5
    // becomes 2.5 * 1000 = 2500 m.
    switch(vertexCoordinateUnits) {
    case UNITS_METERS:
      scaleFactor = 1;
      break;
    case UNITS_KILOMETERS:
      scaleFactor = 1000;
      break;
    case UNITS_FEET:
      scaleFactor = TLcdConstant.FT2MTR_STD;
      break;
    case UNITS_INCHES:
      // Metres per inch, about 0.0254.
      scaleFactor = 0.025400000000000002;
      break;
    case UNITS_NAUTICAL_MILES:
      scaleFactor = TLcdConstant.NM2MTR;
      break;
    default:
      // An unknown code such as 2 logs a warning and uses 1, so coordinates pass through unscaled
      // instead of failing. The warning is logged again on every call.
      sLogger.warn( "Unrecognized vertex coordinate units [" + vertexCoordinateUnits + "]" );
      scaleFactor = 1;
      break;
    }
    return scaleFactor;
  }

  public int getProjectionType() {
    return projectionType;
  }

  public void setProjectionType( int aProjectionType ) {
    projectionType = aProjectionType;
  }

  public double getSouthWestX() {
    return southWestX;
  }

  public void setSouthWestX( double aSouthWestX ) {
    southWestX = aSouthWestX;
  }

  public double getSouthWestY() {
    return southWestY;
  }

  public void setSouthWestY( double aSouthWestY ) {
    southWestY = aSouthWestY;
  }

  public double getDeltaX() {
    return deltaX;
  }

  public void setDeltaX( double aDeltaX ) {
    deltaX = aDeltaX;
  }

  public double getDeltaY() {
    return deltaY;
  }

  public void setDeltaY( double aDeltaY ) {
    deltaY = aDeltaY;
  }

  public double getSouthWestCornerLat() {
    return southWestCornerLat;
  }

  public void setSouthWestCornerLat( double aSouthWestCornerLat ) {
    southWestCornerLat = aSouthWestCornerLat;
    // use this to track the wgs84 bounds
    wgs84Bounds.move2D( southWestCornerLon, southWestCornerLat );
  }

  public double getSouthWestCornerLon() {
    return southWestCornerLon;
  }

  public void setSouthWestCornerLon( double aSouthWestCornerLon ) {
    southWestCornerLon = aSouthWestCornerLon;
    // use this to track the wgs84 bounds
    wgs84Bounds.move2D( southWestCornerLon, southWestCornerLat );
  }

  public double getNorthEastCornerLat() {
    return northEastCornerLat;
  }

  public void setNorthEastCornerLat( double aNorthEastCornerLat ) {
    northEastCornerLat = aNorthEastCornerLat;
    // use this to track the wgs84 bounds
    wgs84Bounds.setHeight( Math.abs( northEastCornerLat - southWestCornerLat ) );
  }

  public double getNorthEastCornerLon() {
    return northEastCornerLon;
  }

  public void setNorthEastCornerLon( double aNorthEastCornerLon ) {
    northEastCornerLon = aNorthEastCornerLon;
    // use this to track the wgs84 bounds
    wgs84Bounds.setWidth( Math.abs( northEastCornerLon - southWestCornerLon ) );
  }

  public double getOriginLat() {
    return originLat;
  }

  public void setOriginLat( double aOriginLat ) {
    originLat = aOriginLat;
  }

  public double getOriginLon() {
    return originLon;
  }

  public void setOriginLon( double aOriginLon ) {
    originLon = aOriginLon;
  }

  public double getLambertUpperLat() {
    return lambertUpperLat;
  }

  public void setLambertUpperLat( double aLambertUpperLat ) {
    lambertUpperLat = aLambertUpperLat;
  }

  public double getLambertLowerLat() {
    return lambertLowerLat;
  }

  public void setLambertLowerLat( double aLambertLowerLat ) {
    lambertLowerLat = aLambertLowerLat;
  }

  public int getEllipsoidModel() {
    return ellipsoidModel;
  }

  public void setEllipsoidModel( int aEllipsoidModel ) {
    ellipsoidModel = aEllipsoidModel;
  }

  public int getUTMZone() {
    return utmZone;
  }

  public void setUTMZone( int aUTMZone ) {
    utmZone = aUTMZone;
  }

  public double getDeltaZ() {
    return deltaZ;
  }

  public void setDeltaZ( double aDeltaZ ) {
    deltaZ = aDeltaZ;
  }

  public double getRadius() {
    return radius;
  }

  public void setRadius( double aRadius ) {
    radius = aRadius;
  }

  public double getEarthMajorAxis() {
    return earthMajorAxis;
  }

  public void setEarthMajorAxis( double aEarthMajorAxis ) {
    earthMajorAxis = aEarthMajorAxis;
  }

  public double getEarthMinorAxis() {
    return earthMinorAxis;
  }

  public void setEarthMinorAxis( double aEarthMinorAxis ) {
    earthMinorAxis = aEarthMinorAxis;
  }

  public TLcdOpenFlightVertexPalette getVertexPalette() {
    return vertexPalette;
  }

  public TLcdOpenFlightTexturePalette getTexturePalette() {
    return texturePalette;
  }

  public TLcdOpenFlightMaterialPalette getMaterialPalette() {
    return materialPalette;
  }

  /**
   * Returns the live bounds object, not a copy, so a caller holding it sees later corner updates.
   */
  public ILcdBounds getWGS84Bounds() {
    return wgs84Bounds;
  }

  public int getFlags() {
    return flags;
  }

  public void setFlags( int aFlags ) {
    flags = aFlags;
  }

  public int getDatabaseOrigin() {
    return databaseOrigin;
  }

  public void setDatabaseOrigin( int aDatabaseOrigin ) {
    databaseOrigin = aDatabaseOrigin;
  }

  @Override
  public void accept( ALcdOpenFlightSceneVisitor aVisitor ) {
    // This is redeclared here rather than inherited so that this has the header's static type when
    // the visitor's visit overload is chosen at compile time.
    aVisitor.visit( this );
  }

}
