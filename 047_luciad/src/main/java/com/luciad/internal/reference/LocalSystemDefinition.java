package com.luciad.internal.reference;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.transform.MatrixTransformation;
import com.luciad.internal.util.TextUtil;
import com.luciad.internal.util.reference.MatrixReferenceTransformation;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.WktReferenceFormatter;
import com.luciad.reference.format.WktReferenceParser;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.LonLatHeightPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.DistanceUnit;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Quat4d;
import org.hiranabe.vecmath.Vector3d;

/**
 * This class represents the georeferencing definition of a local system.
 * <p>
 * Holds the information that is required to create the georeferencing transformation.
 * </p>
 */
public class LocalSystemDefinition {

  private static final Logger logger = LoggerFactory.getLogger( LocalSystemDefinition.class );

  /**
   * The human-readable name of the local system.
   */
  private final String name;

  /**
   * The transformation of the local system.
   */
  private final Matrix4d transformation;

  /**
   * The model reference of the local system.
   */
  private final ILcdModelReference reference;

  /**
   * The anchor point.
   */
  private final Point3d anchor;

  /**
   * The original WKT.
   */
  private final String wkt;

  /**
   * The translation of the legacy LGS transformation.
   */
  private final Vector3d translation;

  /**
   * The rotation of the legacy LGS transformation.
   */
  private final Quat4d rotation;

  /**
   * Creates a default (undefined) {@link LocalSystemDefinition}.
   */
  public static LocalSystemDefinition createDefault() {
    // Empty name, no transformation and a metre Cartesian reference. isDefined() returns false, so
    // toJson returns null.
    return create( "", null, null, null, null, null );
  }

  /**
   * Creates a {@link LocalSystemDefinition} based on the provided information.
   */
  public static LocalSystemDefinition create( String aName,
                                              String aWKT,
                                              Vector3d aTranslation,
                                              Quat4d aRotation,
                                              Point3d aAnchor,
                                              ILcdModelReference aModelReference ) {
    Matrix4d transformation = null;

    // Fallback reference, kept when neither a reference nor a parsable WKT is given. As a result
    // the reference is never null.
    ILcdModelReference modelReference = new TLcdCartesianReference( DistanceUnit.METRE, DistanceUnit.METRE, DistanceUnit.METRE );
    // Both parts are needed. With only one of them, transformation stays null and is treated as
    // identity.
    if ( aTranslation != null && aRotation != null ) {
      // the transformation is the inverse of the given translation and rotation
      transformation = new Matrix4d( aRotation, aTranslation, 1 );
      transformation.invert();
    }
    // An explicit reference wins over the WKT, and the WKT is still stored for toJson.
    if ( aModelReference != null ) {
      modelReference = aModelReference;
    } else if ( TextUtil.isNotEmpty( aWKT ) ) {
      try {
        modelReference = new WktReferenceParser().parseReference( aWKT );
      } catch ( ParseException e ) {
        // A parse failure is only logged. The Cartesian fallback stays, so create never throws for
        // bad WKT.
        logger.warn( "Could not parse coordinate system WKT for " + aName + ": " + e.getMessage() );
        logger.debug( "Could not parse coordinate system WKT for " + aName + ": " + aWKT, e );
      }
    }

    return new LocalSystemDefinition( aName, transformation, modelReference, aAnchor, aWKT, aTranslation,
                                      aRotation );
  }

  /**
   * Internal constructor.
   *
   * @param aName           The human-readable name of the georeferencing transformation.
   * @param aTransformation The actual transformation used for local geometry.
   * @param aModelReference The model reference with which the transformation should be applied.
   * @param aAnchor         Anchor point used for converting to and from geographic coordinate systems.
   * @param aWKT            The original well-known-text (WKT).
   * @param aTranslation    The legacy LGS translation, or <code>null</code>.
   * @param aRotation       The legacy LGS rotation, or <code>null</code>.
   */
  private LocalSystemDefinition( String aName,
                                 Matrix4d aTransformation,
                                 ILcdModelReference aModelReference,
                                 Point3d aAnchor, String aWKT, Vector3d aTranslation, Quat4d aRotation ) {
    name = aName;
    transformation = aTransformation;
    reference = aModelReference;
    anchor = aAnchor;
    wkt = aWKT;
    translation = aTranslation;
    rotation = aRotation;
  }

  /**
   * The human-readable name of the local system (if provided).
   */
  public String getName() {
    return name;
  }

  /**
   * The transformation of the local system.
   */
  public Matrix4d getTransformation() {
    // Returns the stored matrix itself, not a copy. Changes made by the caller alter this
    // definition.
    return transformation;
  }

  /**
   * Returns a <code>MatrixTransformation</code> if transformation is present.
   */
  public MatrixTransformation getTransform() {
    // Returns null when there is no transformation, whereas computeGeoLocation and toJson
    // substitute identity. A new wrapper is built on each call.
    return ( transformation == null ) ? null : new MatrixTransformation( transformation );
  }

  /**
   * The model reference of the local system.
   */
  public ILcdModelReference getModelReference() {
    return reference;
  }

  /**
   * The anchor point, or <code>null</code>.
   */
  public Point3d getAnchor() {
    return anchor;
  }

  /**
   * Initializes the complete local coordinate <code>ModelXYTransformation</code>, which takes the anchor point into account when it is available.
   * <p>
   * Will return <code>null</code> if the geo-location cannot be determined.
   *
   * @param aGeographicModelReference The geographic model reference to transform to.
   *
   * @return ModelXYTransformation or <code>null</code> (see above).
   */
  public ModelXYTransformation createTransformation( GeodeticModelReference aGeographicModelReference ) {
    // Null when the reference is not geodetic or the conversion fails.
    KeyValuePair<ILcd3DEditablePoint, Double> geoLocation = computeGeoLocation();
    if ( geoLocation != null ) {
      ILcd3DEditablePoint location = geoLocation.getKey();
      Double azimuth = geoLocation.getValue();

      // A missing anchor counts as the origin.
      Point3D anchorPoint3D = anchor != null ? new Point3D( anchor.x, anchor.y, anchor.z ) : new Point3D( 0, 0, 0 );
      return MatrixReferenceTransformation.createWithOffset( ( ILcdModelReference ) aGeographicModelReference,
                                                             location,
                                                             azimuth,
                                                             anchorPoint3D );
    }
    return null;
  }

  /**
   * Returns <code>true</code> if the local system definition contains a definition that differs from the default, identity matrix.
   */
  public boolean isDefined() {
    // Defined when some matrix element differs from identity by more than 1e-6, or the reference
    // is not Cartesian. Identity with a Cartesian WKT therefore counts as undefined.
    return !isIdentity( transformation ) || !( reference instanceof TLcdCartesianReference );
  }

  /**
   * Returns <code>true</code> if reference points to a {@link GeodeticModelReference}.
   */
  public boolean hasGeodeticReference() {
    return reference != null && reference instanceof GeodeticModelReference;
  }

  /**
   * Returns a JSON document representing the georeferencing transformation contained within this {@link LocalSystemDefinition}.
   */
  public String toJson() {
    // An undefined system yields null instead of a JSON document.
    if ( !isDefined() ) {
      return null;
    }

    // A copy is used, and a null transformation is written as identity.
    Matrix4d matrix = new Matrix4d();
    if ( transformation != null ) {
      matrix.set( transformation );
    } else {
      matrix.setIdentity();
    }

    String name = this.name != null ? "\"" + StringEscapeUtils.escapeJson( this.name ) + "\"" : "null";

    // Formatted fresh from the reference. The stored original WKT appears separately under "lgs".
    String wkt = "\"" + StringEscapeUtils.escapeJson( new WktReferenceFormatter().format( reference ) ) + "\"";

    // %f rounds to six decimals, for example 1.23456789 becomes 1.234568. The geolocation uses
    // %.16f to keep more digits.
    String anchor = this.anchor != null
                    ? String.format( Locale.ROOT, "{ \"x\": %f, \"y\": %f, \"z\": %f }", this.anchor.x, this.anchor.y, this.anchor.z )
                    : "null";

    // Row-major order, with m00 to m03 as the first row. The values are concatenated with
    // Double.toString, so no digits are rounded away.
    String mat = "[\n" +
                 "    " + matrix.m00 + ", " + matrix.m01 + ", " + matrix.m02 + ", " + matrix.m03 + ",\n" +
                 "    " + matrix.m10 + ", " + matrix.m11 + ", " + matrix.m12 + ", " + matrix.m13 + ",\n" +
                 "    " + matrix.m20 + ", " + matrix.m21 + ", " + matrix.m22 + ", " + matrix.m23 + ",\n" +
                 "    " + matrix.m30 + ", " + matrix.m31 + ", " + matrix.m32 + ", " + matrix.m33 + "\n" +
                 "  ]";

    String geolocation = "null";
    // A conversion failure logs a warning here, and the geolocation is written as null.
    KeyValuePair<ILcd3DEditablePoint, Double> locationAndAzimuth = computeGeoLocation();
    if ( locationAndAzimuth != null ) {
      ILcd3DEditablePoint location = locationAndAzimuth.getKey();
      Double azimuth = locationAndAzimuth.getValue();
      geolocation =
          "{\n" +
          "    \"location\": " + String.format( Locale.ROOT, "{ \"x\": %.16f, \"y\": %.16f, \"z\": %.16f }", location.getX(), location.getY(), location.getZ() ) +
          ",\n    \"azimuth\": " + azimuth +
          "\n  }";
    }

    String translation = this.translation != null
                         ? String.format( Locale.ROOT, "{ \"x\": %f, \"y\": %f, \"z\": %f }",
                                          this.translation.x,
                                          this.translation.y,
                                          this.translation.z )
                         : "null";

    String rotation = this.rotation != null
                      ? String.format( Locale.ROOT, "{ \"x\": %f, \"y\": %f, \"z\": %f, \"w\": %f }",
                                       this.rotation.x,
                                       this.rotation.y,
                                       this.rotation.z,
                                       this.rotation.w )
                      : "null";

    String wktPart = "null";
    if ( this.wkt != null ) {
      wktPart = "\"" + StringEscapeUtils.escapeJson( this.wkt ) + "\"";
    }
    String lgs = "  \"lgs\": {\n" +
                 "    \"translation\": " + translation + ",\n" +
                 "    \"rotation\": " + rotation + ",\n" +
                 "    \"wkt\": " + wktPart + "\n" +
                 "  }";

    return "{\n" +
           "  \"name\": " + name + ",\n" +
           "  \"transformation\": " + mat + ",\n" +
           "  \"reference\": " + wkt + ",\n" +
           "  \"anchor\": " + anchor + ",\n" +
           "  \"geolocation\": " + geolocation + ",\n" +
           lgs + "\n" +
           "}";
  }

  /**
   * Computes the georeferenced location, if available.
   *
   * @return The location and azimuth if {@link #getModelReference()} contains a {@link GeodeticModelReference}, <code>null</code> otherwise.
   */
  private KeyValuePair<ILcd3DEditablePoint, Double> computeGeoLocation() {
    try {
      // Only a geodetic reference can place the local system on the earth.
      if ( !( getModelReference() instanceof GeodeticModelReference ) ) {
        // local system reference is not geodetic
        return null;
      }

      Matrix4d matrix = new Matrix4d();
      if ( getTransformation() != null ) {
        matrix.set( getTransformation() );
      } else {
        matrix.setIdentity();
      }

      MatrixTransformation tmpTransform = new MatrixTransformation( matrix );
      ReferenceTransformer tmpTransformer = new ReferenceTransformer( getModelReference(), new TLcdGeodeticReference() );

      Point3D anchor3D = getAnchor() != null ? new Point3D( getAnchor().x, getAnchor().y, getAnchor().z ) : new Point3D( 0, 0, 0 );
      Point3D localPoint = new Point3D();
      LonLatHeightPoint geocentricPoint = new LonLatHeightPoint();

      // The anchor goes through the inverse local matrix into reference coordinates, then into
      // geodetic coordinates.
      tmpTransform.inverseTransformPoint3D( anchor3D, localPoint );
      tmpTransformer.inverseTransformPoint3D( localPoint, geocentricPoint );

      ILcd3DEditablePoint localNorth = localPoint.cloneAs3DEditablePoint();
      // A point one unit along local +Y. The azimuth toward it gives the direction of the local Y
      // axis.
      localNorth.translate3D( 0, 1, 0 );
      LonLatHeightPoint geocentricNorth = new LonLatHeightPoint();
      tmpTransformer.inverseTransformPoint3D( localNorth, geocentricNorth );

      // radians to degrees
      double azimuth = TLcdEllipsoid.azimuthCalculator.computeAzimuth( geocentricPoint, geocentricNorth ) * 57.29577951308232;

      return new KeyValuePair<>( geocentricPoint, azimuth );
    } catch ( TLcdOutOfBoundsException ex ) {
      logger.warn( "Could not determine geo-location: " + ex.getMessage() );
    }

    return null;
  }

  private static boolean isIdentity( Matrix4d aMatrix ) {
    Matrix4d identity = new Matrix4d();
    identity.setIdentity();

    // Null counts as identity, and each element may differ by up to 1e-6. For example, m03 = 5e-7
    // still counts as identity.
    return aMatrix == null || aMatrix.epsilonEquals( identity, 1e-6 );
  }
}
