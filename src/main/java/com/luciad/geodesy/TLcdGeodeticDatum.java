package com.luciad.geodesy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.TLcdConstant;

import java.util.Optional;

/**
 *  <p>A Datum (TLcdGeodeticDatum) is a set of 3 translation parameters
 *  (Dx, Dy, Dz) and 3 rotation parameters (xRot, yRot, zRot). Though
 *  the default base geodetic Datum usually is WGS84, some data sources
 *  could be referenced to another geodetic datum than e.g. WGS84.
 *
 *  Therefore you should always use a TLcdGeodeticDatum object for exact
 *  conversion of geographic coordinates to geocentric coordinates and
 *  vice versa.<p>
 *
 *  <p>The base datum is also adjustable to be used in applications where a more
 *  advanced datum model is needed, for example in a 3D application where a
 *  very precise registration of airborne images onto digital elevation models
 *  is required. In that case this can be easily done by setting the Refdatum,
 *  that is the new base datum.</p>
 *
 *  <p>The dx, dy, dz, xRot, yRot, zRot from the new datum will then be relative
 *  to the base datum.</p>
 *
 *  @see ILcdGeodeticDatum
 */
public class TLcdGeodeticDatum implements GeodeticDatum,
                                          ILcdCloneable {
  /**
   * All state is set through initialize(). Every setter rebuilds the full parameter set so that
   * fType, the prime meridian cosine and sine, and sameEllipsoidAsRef are always recomputed.
   */
  private double fX;
  private double fY;
  private double fZ;
  private double rotX;
  private double rotY;
  private double rotZ;
  private double scale;
  private double primeMeridian;
  private ILcdEllipsoid fEllipsoid;
  private ILcdGeodeticDatum refDatum;
  /**
   * This is one of REFERENCE, SIMPLE or COMPLEX, derived from the parameters by computeType(). It
   * selects the formula used in the geocentric conversions.
   */
  private int fType;
  /**
   * This is cached because the LLH conversions skip all work only when the type is REFERENCE and
   * the ellipsoids match.
   */
  private boolean sameEllipsoidAsRef;
  private String fName = "NO NAME";
  /**
   * This is not touched by initialize() or the setters, so changing a parameter keeps the
   * provider. A null value means no height offsets are applied.
   */
  private HeightProvider heightProvider = null;

  /**
   *  When primeMeridian != 0, convert relative longitudes to longitudes referred to
   *  the default prime meridian used in WGS84, before the other transformations take place
   */
  private double primeMeridianCos = 1;
  /**
   *  When primeMeridian != 0, convert relative longitudes to longitudes referred to
   *  the default prime meridian used in WGS84, before the other transformations take place
   */
  private double primeMeridianSin = 0;

  // constants used to determine the geodetic datum type
  /**
   *  The constant representing a reference geodetic datum.
   *
   *  @see #TLcdGeodeticDatum()
   *  @see #setType
   *  @see #getType
   */
  public static final int REFERENCE = 0;
  /**
   *  The constant representing a simple (translation only) geodetic datum.
   *
   *  @see #TLcdGeodeticDatum(double, double, double, ILcdEllipsoid, ILcdGeodeticDatum, String)
   *  @see #setType
   *  @see #getType
   */
  public static final int SIMPLE = 1;
  /**
   *  The constant representing a complex (translation,rotation and scale) geodetic datum.
   *
   *  @see #TLcdGeodeticDatum(double, double, double, double, double, double, double, ILcdEllipsoid, ILcdGeodeticDatum, String)
   *  @see #setType
   *  @see #getType
   */
  public static final int COMPLEX = 2;

  /**
   *  Initializes a reference geodetic datum model object.
   */
  public TLcdGeodeticDatum() {
    // The datum is its own reference. For this reason hashCode() guards against refDatum == this
    // to avoid endless recursion.
    ILcdEllipsoid ellipsoid = new TLcdEllipsoid();
    initialize(
        0,
        0, 0,
        0, 0, 0, 1, 0,
        ellipsoid,
        this,
        ellipsoid.getName()
    );
  }

  /**
   * Initializes a reference geodetic datum model object with the given ellipsoid and name.
   * @param aEllipsoid the ellipsoid to use.
   * @param aName the name of this datum.
   */
  public TLcdGeodeticDatum( ILcdEllipsoid aEllipsoid, String aName ) {
    // Unlike the no-arg constructor, the reference is a fresh default datum, so sameEllipsoidAsRef
    // holds only if aEllipsoid equals the default TLcdEllipsoid.
    initialize(
        0,
        0, 0,
        0, 0, 0, 1, 0,
        aEllipsoid,
        new TLcdGeodeticDatum(),
        aName
    );
  }

  /**
   *  Initializes the geodetic datum model object with a simple (that is translation only) datum.
   *
   *  @param aX Translated over the X-axis.
   *  @param aY Translated over the Y-axis.
   *  @param aZ Translated over the Z-axis.
   *  @param aEllipsoid Ellipsoid.
   *  @param aReferenceDatum Datum to be used as reference.
   *  @param aName User defined name.
   */
  public TLcdGeodeticDatum(double aX, double aY, double aZ, ILcdEllipsoid aEllipsoid, ILcdGeodeticDatum aReferenceDatum, String aName) {
    initialize(
        aX,
        aY,
        aZ,
        0, 0, 0, 1, 0,
        aEllipsoid,
        aReferenceDatum,
        aName
    );
  }

  /**
   *  Initializes a geodetic datum model object with the specified
   *  values for translation, rotation, ellipsoid, reference datum and name.
   *
   *  @param aX Translated over the X-axis.
   *  @param aY Translated over the Y-axis.
   *  @param aZ Translated over the Z-axis.
   *  @param aRotX Rotated around the X-axis (in radians).
   *  @param aRotY Rotated around the Y-axis (in radians).
   *  @param aRotZ Rotated around the Z-axis (in radians).
   *  @param aScale Scale factor.
   *  @param aEllipsoid Ellipsoid.
   *  @param aReferenceDatum Datum to be used as reference.
   *  @param aName User defined name.
   */
  public TLcdGeodeticDatum(double aX, double aY, double aZ, double aRotX, double aRotY, double aRotZ, double aScale, ILcdEllipsoid aEllipsoid, ILcdGeodeticDatum aReferenceDatum, String aName) {
    initialize(
        aX,
        aY,
        aZ,
        aRotX,
        aRotY,
        aRotZ,
        aScale,
        0, // Default value for prime meridian.
        aEllipsoid,
        aReferenceDatum,
        aName
    );
  }


  /**
   *  Generic copy constructor -- has the same effect as <code>initialize</code>.
   */
  public TLcdGeodeticDatum( TLcdGeodeticDatum aGeodeticDatum){
    // initialize() recomputes the type, so the setType call below stores the same value. The
    // ellipsoid and reference datum are shared with the source, not copied.
    initialize(
         aGeodeticDatum.getX(),
         aGeodeticDatum.getY(),
         aGeodeticDatum.getZ(),
         aGeodeticDatum.getRotX(),
         aGeodeticDatum.getRotY(),
         aGeodeticDatum.getRotZ(),
         aGeodeticDatum.getScale(),
         aGeodeticDatum.getPrimeMeridian(),
         aGeodeticDatum.getEllipsoid(),
         aGeodeticDatum.getRefDatum(),
         aGeodeticDatum.getName()
    );
    setType(aGeodeticDatum.getType());
    // Done after initialize(), which does not set the provider.
    setHeightProvider(aGeodeticDatum.getHeightProvider());
  }

  /**
   * Initializes a geodetic datum model object with the specified
   * values for translation, rotation, ellipsoid, reference datum and name.
   *
   *  @param aX Translated over the X-axis.
   *  @param aY Translated over the Y-axis.
   *  @param aZ Translated over the Z-axis.
   *  @param aRotX Rotated around the X-axis (in radians).
   *  @param aRotY Rotated around the Y-axis (in radians).
   *  @param aRotZ Rotated around the Z-axis (in radians).
   *  @param aScale Scale factor.
   *  @param aPrimeMeridian prime meridian.
   *  @param aEllipsoid Ellipsoid.
   *  @param aReferenceDatum Datum to be used as reference.
   *  @param aName User defined name.
   */
  public TLcdGeodeticDatum(double aX, double aY, double aZ, double aRotX, double aRotY, double aRotZ, double aScale, double aPrimeMeridian, ILcdEllipsoid aEllipsoid, ILcdGeodeticDatum aReferenceDatum, String aName) {
    initialize(
        aX,
        aY,
        aZ,
        aRotX,
        aRotY,
        aRotZ,
        aScale,
        aPrimeMeridian,
        aEllipsoid,
        aReferenceDatum,
        aName
    );
  }

  /**
   *  Sets translation along X-axis.
   *
   *  @param aX Translated over the X-axis.
   *
   *  @see #getX
   *  @see #setY
   *  @see #setZ
   */
  public void setX(double aX)
  {
    initialize(
        aX,
        fY,
        fZ,
        rotX,
        rotY,
        rotZ,
        scale,
        primeMeridian,
        fEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns translation along X-axis.
   *
   *  @return Translated over the X-axis.
   *
   *  @see #setX
   *  @see #getY
   *  @see #getZ
   */
  public double getX()
  {
    return fX;
  }

  /**
   *  Sets translation along Y-axis.
   *
   *  @param aY Translated over the Y-axis.
   *
   *  @see #getY
   *  @see #setX
   *  @see #setZ
   */
  public void setY(double aY)
  {
    initialize(
        fX,
        aY,
        fZ,
        rotX,
        rotY,
        rotZ,
        scale,
        primeMeridian,
        fEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns translation along Y-axis.
   *
   *  @return Translated over the Y-axis.
   *
   *  @see #setY
   *  @see #getX
   *  @see #getZ
   */
  public double getY()
  {
    return fY;
  }

  /**
   *  Sets translation along Z-axis.
   *
   *  @param aZ Translation over the Z-axis.
   *
   *  @see #getZ
   *  @see #setX
   *  @see #setY
   */
  public void setZ(double aZ)
  {
    initialize(
        fX,
        fY,
        aZ,
        rotX,
        rotY,
        rotZ,
        scale,
        primeMeridian,
        fEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns translation along Z-axis.
   *
   *  @return Translated over the Z-axis.
   *
   *  @see #setZ
   *  @see #getX
   *  @see #getY
   */
  public double getZ()
  {
    return fZ;
  }


  /**
   *  Sets rotation around the X-axis.
   *
   *  @param aRotX Rotated around the X-axis (in radians).
   *
   *  @see #getRotX
   *  @see #setRotY
   *  @see #setRotZ
   */
  public void setRotX(double aRotX)
  {
    initialize(
        fX,
        fY,
        fZ,
        aRotX,
        rotY,
        rotZ,
        scale,
        primeMeridian,
        fEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns rotation around the X-axis.
   *
   *  @return Rotated around the X-axis (in radians).
   *
   *  @see #setRotX
   *  @see #getRotY
   *  @see #getRotZ
   */
  public double getRotX()
  {
    return rotX;
  }

  /**
   *  Sets rotation around the Y-axis.
   *
   *  @param aRotY Rotated around the Y-axis (in radians).
   *
   *  @see #getRotY
   *  @see #setRotX
   *  @see #setRotZ
   */
  public void setRotY(double aRotY)
  {
    initialize(
        fX,
        fY,
        fZ,
        rotX,
        aRotY,
        rotZ,
        scale,
        primeMeridian,
        fEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns rotation around the Y-axis.
   *
   *  @return Rotated around the Y-axis (in radians).
   *
   *  @see #setRotY
   *  @see #getRotX
   *  @see #getRotZ
   */
  public double getRotY()
  {
    return rotY;
  }


  /**
   *  Sets rotation around the Z-axis.
   *
   *  @param aRotZ Rotated around the Z-axis (in radians).
   *
   *  @see #getRotZ
   *  @see #setRotX
   *  @see #setRotY
   */
  public void setRotZ(double aRotZ)
  {
    initialize(
        fX,
        fY,
        fZ,
        rotX,
        rotY,
        aRotZ,
        scale,
        primeMeridian,
        fEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns rotation around the Z-axis.
   *
   *  @return Rotated around the Z-axis (in radians).
   *
   *  @see #setRotZ
   *  @see #getRotX
   *  @see #getRotY
   */
  public double getRotZ()
  {
    return rotZ;
  }

  /**
   *  Sets scale.
   *
   *  @param aScale Scale factor.
   *
   *  @see #getScale
   */
  public void setScale(double aScale)
  {
    initialize(
        fX,
        fY,
        fZ,
        rotX,
        rotY,
        rotZ,
        aScale,
        primeMeridian,
        fEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns scale.
   *
   *  @return Scale.
   *
   *  @see #setScale
   */
  public double getScale()
  {
    return scale;
  }

  /**
   *  Sets ellipsoid.
   *
   *  @param aEllipsoid Ellipsoid.
   *
   *  @see #getEllipsoid
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid)
  {
    initialize(
        fX,
        fY,
        fZ,
        rotX,
        rotY,
        rotZ,
        scale,
        primeMeridian,
        aEllipsoid, refDatum,
        fName
    );
  }

  /**
   *  Returns ellipsoid.
   *
   *  @return Ellipsoid.
   *
   *  @see #setEllipsoid
   */
  public Ellipsoid getEllipsoid()
  {
    if ( fEllipsoid == null || fEllipsoid instanceof Ellipsoid ) {
      return ( Ellipsoid ) fEllipsoid;
    }
    // Another ILcdEllipsoid: an ellipsoid is fully given by its axes, so a TLcdEllipsoid with the
    // same axes and name computes the same geodesy.
    TLcdEllipsoid ellipsoid = new TLcdEllipsoid();
    ellipsoid.initializeAB( fEllipsoid.getA(), fEllipsoid.getB() );
    ellipsoid.setName( fEllipsoid.getName() );
    return ellipsoid;
  }

  /**
   *  Sets reference datum.
   *
   *  @param aRefDatum Datum to be used as reference.
   */
  public void setRefDatum(ILcdGeodeticDatum aRefDatum)
  {
    initialize(
        fX,
        fY,
        fZ,
        rotX,
        rotY,
        rotZ,
        scale,
        primeMeridian,
        fEllipsoid, aRefDatum,
        fName
    );
  }

  /**
   *  Returns reference datum.
   *
   *  @return Datum to be used as reference.
   *
   *  @see #setRefDatum
   */
  public ILcdGeodeticDatum getRefDatum()
  {
    return refDatum;
  }

  /**
   *  Returns type.
   *
   *  @return Type.
   *
   *  @see #setType
   */
  public int getType()
  {
    return fType;
  }

  /**
   * Returns the value of the Prime Meridian parameter. The prime meridian parameter
   * allows the geodetic datum object to handle a prime meridian different than the
   * default prime meridian used in WGS84.
   * @return the prime meridian parameter in degrees, eastward positive.
   */
  public double getPrimeMeridian() {
    return primeMeridian;
  }

  /**
   * Sets the value of the Prime Meridian parameter. The prime meridian parameter
   * allows the geodetic datum object to handle a prime meridian different than the
   * default prime meridian used in WGS84.
   * @param aPrimeMeridian the prime meridian parameter in degrees, eastward positive.
   */
  public void setPrimeMeridian(double aPrimeMeridian) {
    initialize(
        fX,
        fY,
        fZ,
        rotX,
        rotY,
        rotZ,
        scale,
        aPrimeMeridian,
        fEllipsoid,
        refDatum,
        fName
    );
  }

  /**
   *  Sets datum type.
   *
   *  @param aType Type of datum.
   */
  private void setType(int aType)
  {
    fType = aType;
  }


  /**
   * Classifies the datum so the transforms can pick the cheapest path. Examples: all zeros with
   * scale 1 gives REFERENCE; x = 100 with everything else default gives SIMPLE; any rotation, a
   * scale other than 1, or a nonzero prime meridian gives COMPLEX. Comparisons are exact, so a
   * scale of 1.0000000001 is already COMPLEX.
   */
  private int computeType()
  {
    if (rotX == 0 && rotY == 0 && rotZ == 0 && scale == 1 && primeMeridian == 0)
    {
      if (fX != 0 || fY != 0 || fZ != 0)
        return SIMPLE;
      else
        return REFERENCE;

    }
    else
      return COMPLEX;
  }

  /**
   *  Sets user defined name.
   *
   *  @param aName The user defined name.
   *
   *  @see #getName
   */
  public void setName(String aName)
  {
    initialize(
        fX,
        fY,
        fZ,
        rotX,
        rotY,
        rotZ,
        scale,
        primeMeridian,
        fEllipsoid, refDatum,
        aName
    );
  }

  /**
   *  Returns user defined name.
   *
   *  @return User defined name.
   *
   *  @see #setName
   */
  public String getName()
  {
    return fName;
  }

  /**
   * (Re)initializes the geodetic datum object by setting all parameters.
   *  @param aX Translation over the X-axis.
   *  @param aY Translation over the Y-axis.
   *  @param aZ Translation over the Z-axis.
   *  @param aRotX Rotation around the X-axis (in radians).
   *  @param aRotY Rotation around the Y-axis (in radians).
   *  @param aRotZ Rotation around the Z-axis (in radians).
   *  @param aScale Scale factor.
   *  @param aEllipsoid Ellipsoid
   *  @param aReferenceDatum Datum to be used as reference.
   *  @param aName User defined name.
   */
  public void initialize(
      double aX,
      double aY,
      double aZ,
      double aRotX,
      double aRotY,
      double aRotZ,
      double aScale,
      ILcdEllipsoid aEllipsoid,
      ILcdGeodeticDatum aReferenceDatum,
      String aName
  )
  {
    initialize(
        aX,
        aY,
        aZ,
        aRotX,
        aRotY,
        aRotZ,
        aScale,
        0, // Default value for prime meridian.
        aEllipsoid,
        aReferenceDatum,
        aName
    );
  }

  /**
   * (Re)initializes the geodetic datum object by setting all parameters.
   *
   *  @param aX Translation over the X-axis.
   *  @param aY Translation over the Y-axis.
   *  @param aZ Translation over the Z-axis.
   *  @param aRotX Rotation around the X-axis (in radians).
   *  @param aRotY Rotation around the Y-axis (in radians).
   *  @param aRotZ Rotation around the Z-axis (in radians).
   *  @param aScale Scale factor.
   *  @param aPrimeMeridian prime meridian.
   *  @param aEllipsoid Ellipsoid
   *  @param aReferenceDatum Datum to be used as reference.
   *  @param aName User defined name.
   *
   */
  public void initialize(double aX, double aY, double aZ, double aRotX, double aRotY, double aRotZ, double aScale, double aPrimeMeridian, ILcdEllipsoid aEllipsoid, ILcdGeodeticDatum aReferenceDatum, String aName)
  {
    // Fields must all be assigned before computeType() reads them.
    fX = aX;
    fY = aY;
    fZ = aZ;
    rotX = aRotX;
    rotY = aRotY;
    rotZ = aRotZ;
    scale = aScale;
    primeMeridian = aPrimeMeridian;
    // degrees to radians
    primeMeridianCos = Math.cos(aPrimeMeridian * TLcdConstant.DEG2RAD);
    // Degrees are converted to radians. For example, 90° gives cos 0 and sin 1, which turns (x, y)
    // into (-y, x) in datum2refGeocSFCT.
    primeMeridianSin = Math.sin(aPrimeMeridian * TLcdConstant.DEG2RAD);
    fEllipsoid = aEllipsoid;
    refDatum = aReferenceDatum;
    setType(computeType());
    // refDatum must be assigned before this line. For a self-referencing datum it compares the
    // ellipsoid with itself. A null ellipsoid or reference throws NullPointerException here.
    sameEllipsoidAsRef = fEllipsoid.equals(refDatum.getEllipsoid());
    // The name is set last, but the name is not used by anything computed above.
    fName = aName;
  }

  /**
   *  Converts geocentric coordinates to geocentric coordinates related to the reference datum.
   *
   *  @param aXYZPoint Point in geocentric coordinates
   *  @param aXYZOut   The transformed point
   */
  public void datum2refGeocSFCT(ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZOut)
  {
    // REFERENCE: the input is copied unchanged. The geocentric coordinates are taken to be
    // identical in both datums.
    if (fType == REFERENCE)
    {
      aXYZOut.move3D(
          aXYZPoint.getX(),
          aXYZPoint.getY(),
          aXYZPoint.getZ()
      );
    }
    else if (fType == SIMPLE)
    {
      // SIMPLE: this is a pure translation. ref2datumGeocSFCT subtracts the same offsets, so the
      // two conversions cancel exactly.
      double x2 = aXYZPoint.getX() + fX;
      double y2 = aXYZPoint.getY() + fY;
      double z2 = aXYZPoint.getZ() + fZ;
      aXYZOut.move3D(
          x2,
          y2,
          z2
      );
    }
    else
    {
      // need to shift before the meridian...
      double xo = aXYZPoint.getX();
      double yo = aXYZPoint.getY();
      // The prime meridian rotation about Z is applied first. ref2datumGeocSFCT undoes it last,
      // after the rotation and scale.
      double xs = ((xo * primeMeridianCos) - (yo * primeMeridianSin));
      double ys = ((xo * primeMeridianSin) + (yo * primeMeridianCos));
      double zs = aXYZPoint.getZ();
      // Use the scale instead of 1 for formulas!
      double xt = scale * ( xs - (rotZ * ys) + (rotY * zs) ) + fX;
      double yt = scale * ( (rotZ * xs) + ys - (rotX * zs) ) + fY;
      double zt = scale * ( zs - (rotY * xs) + (rotX * ys) ) + fZ;
      aXYZOut.move3D(
          xt,
          yt,
          zt
      );
    }
  }

  /**
   *  Converts geocentric coordinates related to the reference datum to geocentric coordinates.
   *
   *  @param aXYZPoint Point in geocentric coordinates
   *  @param aXYZOut   The transformed point
   */
  public void ref2datumGeocSFCT(ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZOut)
  {
    if (fType == REFERENCE)
    {
      aXYZOut.move3D(
          aXYZPoint.getX(),
          aXYZPoint.getY(),
          aXYZPoint.getZ()
      );
    }
    else if (fType == SIMPLE)
    {
      double x2 = aXYZPoint.getX() - fX;
      double y2 = aXYZPoint.getY() - fY;
      double z2 = aXYZPoint.getZ() - fZ;
      aXYZOut.move3D(
          x2,
          y2,
          z2
      );
    }
    else
    {
      // This is the exact inverse of the linear part I + R used in datum2refGeocSFCT: (I + R)^-1 =
      // (I + r·rᵀ − R) / (1 + |r|²). Dividing by scale as well undoes the scale factor. For
      // example, with zero rotation and scale 2, d = 2, so a translated x of 10 becomes 5.
      double d = 1 +
                 (rotX * rotX) +
                 (rotY * rotY) +
                 (rotZ * rotZ);
      // Adjustment for scale factor!
      d = (scale * d);

      // The translation is removed before scaling and rotating, which reverses the order of the
      // forward transform.
      double x = (aXYZPoint.getX() - fX) / d;
      double y = (aXYZPoint.getY() - fY) / d;
      double z = (aXYZPoint.getZ() - fZ) / d;
      // Rounding Computations (temporary coordinates)
      double xt = (( 1 + rotX * rotX ) * x +
                   ( rotX * rotY + rotZ ) * y +
                   ( rotZ * rotX - rotY ) * z);
      double yt = (( rotX * rotY - rotZ ) * x +
                   ( 1 + rotY * rotY ) * y +
                   ( rotY * rotZ + rotX ) * z);
      double zt = (( rotZ * rotX + rotY ) * x +
                   ( rotY * rotZ - rotX ) * y +
                   ( 1 + rotZ * rotZ ) * z);
      // Calculate inverse of shift to meridian:
      double x_shifted = primeMeridianCos * xt + primeMeridianSin * yt;
      double y_shifted = -primeMeridianSin * xt + primeMeridianCos * yt;
      aXYZOut.move3D(
          x_shifted,
          y_shifted,
          zt
      );
    }
  }


  /**
   *  Converts geographic coordinates to geographic coordinates related to the
   *  reference datum.
   *
   *  @param aLLHPoint Point in geographic coordinates
   *  @param aLLHOut   The transformed point
   */
  public void datum2refLLHSFCT(ILcdPoint aLLHPoint, ILcd3DEditablePoint aLLHOut)
  {
    // The shortcut requires the same ellipsoid as well. A REFERENCE type datum on another
    // ellipsoid still has different geographic coordinates and must go through geocentric space.
    if (fType == REFERENCE && sameEllipsoidAsRef)
      aLLHOut.move3D(
          aLLHPoint.getX(),
          aLLHPoint.getY(),
          aLLHPoint.getZ()
      );
    else
    {
      TLcdXYZPoint xyz_point = new TLcdXYZPoint();
      TLcdXYZPoint xyz_point2 = new TLcdXYZPoint();
      // The point goes from geographic in this datum to geocentric, then into the reference
      // geocentric frame, and finally back to geographic on the reference ellipsoid. Height
      // offsets of both datums apply along the way.
      this.llh2geocSFCT(aLLHPoint, xyz_point);
      this.datum2refGeocSFCT(xyz_point, xyz_point2);
      refDatum.geoc2llhSFCT(xyz_point2, aLLHOut);
    }
  }

  /**
   *  Converts geographic coordinates from the reference datum to geographic coordinates.
   *
   *  @param aLLHPoint Point in geographic coordinates related to the reference datum.
   *  @param aLLHOut   The transformed point.
   */
  public void ref2datumLLHSFCT(ILcdPoint aLLHPoint, ILcd3DEditablePoint aLLHOut)
  {
    if (fType == REFERENCE && sameEllipsoidAsRef)
      aLLHOut.move3D(
          aLLHPoint.getX(),
          aLLHPoint.getY(),
          aLLHPoint.getZ()
      );
    else
    {
      TLcdXYZPoint xyz_point = new TLcdXYZPoint();
      TLcdXYZPoint xyz_point2 = new TLcdXYZPoint();
      // This mirrors datum2refLLHSFCT in reverse: the reference ellipsoid is used first and this
      // datum's ellipsoid last.
      refDatum.llh2geocSFCT(aLLHPoint, xyz_point);
      this.ref2datumGeocSFCT(xyz_point, xyz_point2);
      this.geoc2llhSFCT(xyz_point2, aLLHOut);
    }
  }

  /**
   *  Converts geocentric coordinates to geographic coordinates.
   *
   *  @param aXYZGeocPoint Point in geocentric coordinates.
   *  @param aLLHPointSFCT  The transformed point.
   */
  public void geoc2llhSFCT(ILcdPoint aXYZGeocPoint, ILcd3DEditablePoint aLLHPointSFCT)
  {
    // The ellipsoid gives an ellipsoidal height. The provider offset is then subtracted, so that
    // llh2geocSFCT, which adds it, round-trips the height.
    fEllipsoid.geoc2llhSFCT(aXYZGeocPoint, aLLHPointSFCT);
    // if we have height offsets, subtract them from the computed height.
    if (hasNonZeroHeights()) {
      aLLHPointSFCT.translate3D(0, 0, -getHeight(aLLHPointSFCT.getX(), aLLHPointSFCT.getY()));
    }
  }

  /**
   *  Converts geographic coordinates to geocentric coordinates.
   *
   *  @param aLLHPoint Point in geographic coordinates.
   *  @param aXYZGeocPointSFCT   The transformed point.
   */
  public void llh2geocSFCT(ILcdPoint aLLHPoint, ILcd3DEditablePoint aXYZGeocPointSFCT)
  {
    // if we have height offsets, use 'm to compute the ellipsoid height.
    if (hasNonZeroHeights()) {
      double x = aLLHPoint.getX();
      double y = aLLHPoint.getY();
      // The offset is looked up at the input lon/lat and added to the height before the ellipsoid
      // conversion. For example, a height of 10 with an offset of 45 is converted as 55.
      TLcdLonLatHeightPoint llh_point = new TLcdLonLatHeightPoint(x, y, aLLHPoint.getZ() + getHeight(x, y));
      fEllipsoid.llh2geocSFCT(llh_point, aXYZGeocPointSFCT);
    } else {
      fEllipsoid.llh2geocSFCT(aLLHPoint, aXYZGeocPointSFCT);
    }
  }


  /**
   *  Returns a String representation.
   *
   *  @return A String representation.
   */
  public String toString()
  {
    if (fType == REFERENCE)
      return "REFERENCE DATUM with Ellipsoid = " + fEllipsoid.toString();
    else
      return "Ellipsoid = " + fEllipsoid.toString() + " " +
             "RefDatum = " + refDatum.toString() + " " +
             "dx = " + fX + " " +
             "dy = " + fY + " " +
             "dz = " + fZ + " " +
             "xRot = " + rotX + " " +
             "yRot = " + rotY + " " +
             "zRot = " + rotZ + " " +
             "scale = " + scale;
  }

  /**
   * This method returns <code>true</code> if the geodetic datums are equivalent.
   * @param aObject the reference object with which to compare.
   * @return <code>true</code> if this object is the same as aObject.
   */
  public boolean equals(Object aObject) {
    // Equality also requires height providers that are identical or have case-insensitively equal,
    // non-null names.
    if (aObject == this) {
      return true;
    }
    if (aObject instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum tgd = (TLcdGeodeticDatum) aObject;
      return this.equals2D(aObject) &&
          (this.getHeightProvider() == tgd.getHeightProvider() ||
           (this.getHeightProvider() != null && tgd.getHeightProvider() != null &&
            this.getHeightProvider().getName() != null && this.getHeightProvider().getName().equalsIgnoreCase(tgd.getHeightProvider().getName())));
    } else {
      return false;
    }
  }

  /**
   * Doubles are compared with ==, so values must match exactly. The reference datums count as
   * equal when they share a name (ignoring case) or an ellipsoid, which keeps self-referencing
   * datums from recursing.
   */
  public boolean equals2D( Object aObject){
    if (aObject instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum tgd = (TLcdGeodeticDatum) aObject;
      return getX() == tgd.getX()
             && getY() == tgd.getY()
             && getZ() == tgd.getZ()
             && getRotX() == tgd.getRotX()
             && getRotY() == tgd.getRotY()
             && getRotZ() == tgd.getRotZ()
             && getScale() == tgd.getScale()
             && getPrimeMeridian() == tgd.getPrimeMeridian()
             && getEllipsoid().equals(tgd.getEllipsoid())
             && (getRefDatum().getName().equalsIgnoreCase(tgd.getRefDatum().getName())
                 || getRefDatum().getEllipsoid().equals(tgd.getRefDatum().getEllipsoid()));
    }else{
      return false;
    }
  }

  /**
   * Returns a new instance of this object, initialized with the current instance parameters.
   * @return a copy of the current instance.
   */
  public Object clone() {
    try {
      // The clone is reinitialized with the same, shared ellipsoid and reference datum.
      TLcdGeodeticDatum clone = (TLcdGeodeticDatum) super.clone();
      clone.initialize(
          getX(),
          getY(),
          getZ(),
          getRotX(),
          getRotY(),
          getRotZ(),
          getScale(),
          getPrimeMeridian(),
          getEllipsoid(),
          getRefDatum(),
          getName()
      );
      setType(getType());
      setHeightProvider(getHeightProvider());
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Indicates whether this geodetic datum object uses a height provider to retrieve
   * the ellipsoidal height of a geographic point.
   * @return whether this datum is using non zero heights.
   */
  public boolean hasNonZeroHeights() {
    return heightProvider != null;
  }

  /**
   * Returns the name of the vertical datum of this geodetic datum: the name of its height
   * provider, or nothing when the datum uses no heights.
   * @return the vertical datum name, if any.
   */
  public Optional<String> getVerticalDatumName() {
    return heightProvider == null ? Optional.empty() : Optional.ofNullable(heightProvider.getName());
  }

  /**
   * This method handles double hash, elementary brick for hash code method.
   * @param aDouble the double to hash.
   * @return the integer hash.
   */
  private static int doubleHash(double aDouble ) {
    long bits = Double.doubleToLongBits(aDouble);
    // This is the same folding of the 64 IEEE bits into 32 that Double.hashCode uses.
    return (int) (bits ^ (bits >>> 32));
  }

  /**
   * This method generates a simple hashcode for the given geodetic datum.
   * @return the hash code based on the datum parameters.
   */
  public int hashCode() {
    int fHashCode = doubleHash(fX) ^ doubleHash(fY) ^ doubleHash(fZ)
        ^ doubleHash(rotX)
        ^ doubleHash(rotY)
        ^ doubleHash(rotZ)
        ^ doubleHash(scale)
        ^ doubleHash(primeMeridian)
        ^ fEllipsoid.hashCode();
    // Without the refDatum == this test, a self-referencing datum would recurse into its own
    // hashCode() without end.
    if (refDatum == this || fType == REFERENCE) {
      return fHashCode;
    } else {
      return fHashCode ^ refDatum.hashCode();
    }
  }

  /**
   * Returns the height offset at the given geographic location, as retrieved from the
   * height provider of this datum, or 0 when this datum has no height provider.
   *
   * @param aLon longitude expressed in degrees, where the height is computed.
   * @param aLat latitude expressed in degrees, where the height is computed.
   * @return the height offset at the given location.
   */
  public double getHeight( double aLon, double aLat ) {
    // Without a provider the offset is 0, so the LLH/geocentric conversions are unaffected.
    double relative_height = 0;
    if (!hasNonZeroHeights()) {
      return relative_height;
    }
    TLcdLonLatPoint ll_point = new TLcdLonLatPoint(aLon, aLat);
    relative_height = heightProvider.retrieveHeightAt(ll_point);
    return relative_height;
  }

  /**
   * Returns the height provider that this geodetic datum is using.
   * @return the height provider.
   */
  private HeightProvider getHeightProvider() {
    return heightProvider;
  }

  /**
   * Sets the height provider that this datum uses to retrieve non zero heights.
   * @param aHeightProvider the height provider to set.
   */
  void setHeightProvider(HeightProvider aHeightProvider) {
    heightProvider = aHeightProvider;
  }
}
