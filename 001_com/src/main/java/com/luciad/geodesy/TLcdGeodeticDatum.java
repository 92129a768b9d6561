package com.luciad.geodesy;

import com.luciad.internal.reference.format.TLinWKTReferenceParser;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.ILcdCloneable;

/**
 * <p>
 * Implementation of the {@link com.luciad.geodesy.ILcdGeodeticDatum ILcdGeodeticDatum} interface.
 * </p>
 */
public class TLcdGeodeticDatum implements ILcdGeodeticDatum,
                                          ILcdCloneable {
  /**
   * Translation offsets added to cartesian points by datum2refGeocSFCT and subtracted by
   * ref2datumGeocSFCT.
   */
  private double fX, fY, fZ;
  /**
   * Rotations are used directly as entries of a linearized rotation matrix in both
   * transformations.
   */
  private double fRotX, fRotY, fRotZ;
  /**
   * Rotations passed through the WKT conversion and back; equals2D and hashCode use these copies
   * so the two stay consistent with each other.
   */
  private double fLuciadRotX,
          fLuciadRotY,
          fLuciadRotZ;
  private double fScale;
  private double fPrimeMeridian;
  private ILcdEllipsoid fEllipsoid;
  private ILcdGeodeticDatum fRefDatum;
  /**
   * 0 = identity, 1 = translation only, 2 = full transformation; recomputed on every initialize
   * call, never set from outside.
   */
  private int fType;
  /**
   * Derived in initialize from the two ellipsoids; it must be refreshed whenever either the
   * ellipsoid or the reference datum changes.
   */
  private boolean fSameEllipsoid;
  private String fName = "NO NAME";
  private HeightProvider fHeightProvider = null;

  /*  caches used to speed up datum2/from ref geoc calculations.
  */
  private double fCosPrimeMeridian = 1.0, fSinPrimeMeridian = 0.0;

  /**
   * <p>Constructs a new instance of this class and initializes it with default values.</p>
   */
  public TLcdGeodeticDatum() {
    // With all shifts zero, scale 1 and the datum as its own reference, the type is 0, so both
    // transformations copy coordinates unchanged.
    ILcdEllipsoid ellipsoid = new TLcdEllipsoid();
    initialize(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, ellipsoid, this, ellipsoid.getName());
  }

  /**
   * <p>Constructs an instance with the given ellipsoid.</p>
   *
   * @param aEllipsoid the given ellipsoid.
   * @param aName      the datum name.
   */
  public TLcdGeodeticDatum(ILcdEllipsoid aEllipsoid, String aName) {
    // The reference is a fresh default datum, so fSameEllipsoid compares aEllipsoid with a default
    // ellipsoid.
    initialize(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, aEllipsoid, new TLcdGeodeticDatum(), aName);
  }

  /**
   * <p>Constructs an instance with the given parameters.</p>
   *
   * @param aX                 the delta X value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                                         to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aY                 the delta Y value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                                         to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aZ                 the delta Z value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                                         to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aEllipsoid         the given ellipsoid.
   * @param aReferenceDatum the given reference datum.
   * @param aName              the datum name.
   */
  public TLcdGeodeticDatum(double aX,
                           double aY,
                           double aZ,
                           ILcdEllipsoid aEllipsoid,
                           ILcdGeodeticDatum aReferenceDatum,
                           String aName) {
    initialize(aX, aY, aZ, 0.0, 0.0, 0.0, 1.0, 0.0, aEllipsoid, aReferenceDatum, aName);
  }

  /**
   * <p>Constructs an instance with the given parameters.</p>
   *
   * @param aX         the delta X value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                     to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aY         the delta Y value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                     to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aZ         the delta Z value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                     to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aRotX     the delta rotation angle around the X axis.
   * @param aRotY     the delta rotation angle around the Y axis.
   * @param aRotZ     the delta rotation angle around the Z axis.
   * @param aScale     the delta scaling factor in order to conform the ellipsoid of reference of this datum to the ellipsoid of reference
   *                     of the given reference datum.
   * @param aEllipsoid the given ellipsoid.
   * @param aRefDatum  the given reference datum.
   * @param aName      the datum name.
   * @see com.luciad.geodesy.ILcdGeodeticDatum
   */
  public TLcdGeodeticDatum(double aX,
                           double aY,
                           double aZ,
                           double aRotX,
                           double aRotY,
                           double aRotZ,
                           double aScale,
                           ILcdEllipsoid aEllipsoid,
                           ILcdGeodeticDatum aRefDatum,
                           String aName) {
    initialize(aX, aY, aZ, aRotX, aRotY, aRotZ, aScale, 0.0, aEllipsoid, aRefDatum, aName);
  }

  /**
   * <p>Constructs an instance with the given parameters.</p>
   *
   * @param aX              the delta X value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                          to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aY              the delta Y value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                          to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aZ              the delta Z value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                          to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aRotX          the delta rotation angle around the X axis.
   * @param aRotY          the delta rotation angle around the Y axis.
   * @param aRotZ          the delta rotation angle around the Z axis.
   * @param aScale          the delta scaling factor to conform the ellipsoid of reference of this datum to the ellipsoid of reference of
   *                          the given reference datum.
   * @param aPrimeMeridian the prime meridian of this datum according to Greenwich, in degrees.
   * @param aEllipsoid      the given ellipsoid.
   * @param aRefDatum       the given reference datum.
   * @param aName           the datum name.
   * @see com.luciad.geodesy.ILcdGeodeticDatum
   */
  public TLcdGeodeticDatum(double aX,
                           double aY,
                           double aZ,
                           double aRotX,
                           double aRotY,
                           double aRotZ,
                           double aScale,
                           double aPrimeMeridian,
                           ILcdEllipsoid aEllipsoid,
                           ILcdGeodeticDatum aRefDatum,
                           String aName) {
    initialize(aX, aY, aZ, aRotX, aRotY, aRotZ, aScale, aPrimeMeridian, aEllipsoid, aRefDatum, aName);
  }

  /**
   * <p>Assigns the given value to the delta X value to be added to a cartesian point
   * given in the ellipsoid of reference of this datum
   * to shift the point to the ellipsoid of reference of the reference datum.</p>
   *
   * @param aX the given value.
   */
  public void setX(double aX) {
    // when this geodetic datum is its own refdatum, than setting a different value for x implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    // A datum that is its own reference cannot carry a shift relative to itself, so a copy with
    // the current values becomes the reference before the new value is applied. An unchanged value
    // keeps the self-reference.
    ref_datum = fRefDatum == this && aX != getX() ? (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    // Every setter goes through initialize so the type, the prime meridian caches, the converted
    // rotations and fSameEllipsoid are recomputed together.
    initialize(aX, fY, fZ, fRotX, fRotY, fRotZ, fScale, fPrimeMeridian, fEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the delta X value to be added to a cartesian point
   * given in the ellipsoid of reference of this datum
   * to shift the point to the ellipsoid of reference of the reference datum.
   *
   * @return the delta X value to be added to a cartesian point
   *         given in the ellipsoid of reference of this datum
   *         to shift the point to the ellipsoid of reference of the reference datum.
   */
  public double getX() {
    return fX;
  }

  /**
   * <p>Assigns the given value to the delta Y value to be added to a cartesian point
   * given in the ellipsoid of reference of this datum
   * to shift the point to the ellipsoid of reference of the reference datum.</p>
   *
   * @param aY the given value.
   */
  public void setY(double aY) {
    // when this geodetic datum is its own refdatum, than setting a different value for y implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    ref_datum = fRefDatum == this && aY != getY() ? (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    initialize(fX, aY, fZ, fRotX, fRotY, fRotZ, fScale, fPrimeMeridian, fEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the delta Y value to be added to a cartesian point
   * given in the ellipsoid of reference of this datum
   * to shift the point to the ellipsoid of reference of the reference datum.
   *
   * @return the delta Y value to be added to a cartesian point
   *         given in the ellipsoid of reference of this datum
   *         to shift the point to the ellipsoid of reference of the reference datum.
   */
  public double getY() {
    return fY;
  }

  /**
   * <p>Assigns the given value to the delta Z value to be added to a cartesian point
   * given in the ellipsoid of reference of this datum
   * to shift the point to the ellipsoid of reference of the reference datum.</p>
   *
   * @param aZ the given value.
   */
  public void setZ(double aZ) {
    // when this geodetic datum is its own refdatum, than setting a different value for z implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    ref_datum = fRefDatum == this && aZ != getZ() ? (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    initialize(fX, fY, aZ, fRotX, fRotY, fRotZ, fScale, fPrimeMeridian, fEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the delta Z value to be added to a cartesian point
   * given in the ellipsoid of reference of this datum
   * to shift the point to the ellipsoid of reference of the reference datum.
   *
   * @return the delta Z value to be added to a cartesian point
   *         given in the ellipsoid of reference of this datum
   *         to shift the point to the ellipsoid of reference of the reference datum.
   */
  public double getZ() {
    return fZ;
  }

  /**
   * <p>Assigns the given value to the delta rotation angle around the X axis.</p>
   *
   * @param aRotX the given rotation angle.
   */
  public void setRotX(double aRotX) {
    // when this geodetic datum is its own refdatum, than setting a different value for rotx implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    ref_datum = fRefDatum == this && aRotX != getRotX() ? (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    initialize(fX, fY, fZ, aRotX, fRotY, fRotZ, fScale, fPrimeMeridian, fEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the delta rotation angle around the X axis.
   *
   * @return  the delta rotation angle around the X axis.
   */
  public double getRotX() {
    return fRotX;
  }

  /**
   * <p>Assigns the given value to the delta rotation angle around the Y axis.</p>
   *
   * @param aRotY the given rotation angle.
   */
  public void setRotY(double aRotY) {
    // when this geodetic datum is its own refdatum, than setting a different value for roty implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    ref_datum = fRefDatum == this && aRotY != getRotY() ? (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    initialize(fX, fY, fZ, fRotX, aRotY, fRotZ, fScale, fPrimeMeridian, fEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the delta rotation angle around the Y axis.
   *
   * @return  the delta rotation angle around the Y axis.
   */
  public double getRotY() {
    return fRotY;
  }

  /**
   * <p>Assigns the given value to the delta rotation angle around the Z axis.</p>
   *
   * @param aRotZ the given value.
   */
  public void setRotZ(double aRotZ) {
    // when this geodetic datum is its own refdatum, than setting a different value for rotz implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    ref_datum = fRefDatum == this && aRotZ != getRotZ() ? (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    initialize(fX, fY, fZ, fRotX, fRotY, aRotZ, fScale, fPrimeMeridian, fEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the delta rotation angle around the Z axis.
   *
   * @return  the delta rotation angle around the Z axis.
   */
  public double getRotZ() {
    return fRotZ;
  }

  /**
   * <p>Assigns the given value to the delta scaling factor in order
   * to conform the ellipsoid of reference of this datum to the ellipsoid of reference
   * of the reference datum.</p>
   *
   * @param aScale the value.
   */
  public void setScale(double aScale) {
    // when this geodetic datum is its own refdatum, than setting a different value for scale implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    ref_datum = fRefDatum == this && aScale != getScale() ? (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    initialize(fX, fY, fZ, fRotX, fRotY, fRotZ, aScale, fPrimeMeridian, fEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the delta scaling factor in order
   * to conform the ellipsoid of reference of this datum to the ellipsoid of reference
   * of the reference datum.
   *
   * @return the delta scaling factor in order
   *         to conform the ellipsoid of reference of this datum to the ellipsoid of reference
   *         of the reference datum.
   */
  public double getScale() {
    return fScale;
  }

  /**
   * <p>Assigns the given value to the ellipsoid of this datum.</p>
   *
   * @param aEllipsoid the given ellipsoid.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    // when this geodetic datum is its own refdatum, than setting a different value for ellipsoid implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    // Uses equals rather than identity, so an equal ellipsoid instance keeps the self-reference.
    ref_datum = fRefDatum == this && !aEllipsoid.equals(getEllipsoid()) ?
                (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    // A null ellipsoid ends in a NullPointerException from the ellipsoid comparison in initialize.
    initialize(fX, fY, fZ, fRotX, fRotY, fRotZ, fScale, fPrimeMeridian, aEllipsoid, ref_datum, fName);
  }

  /**
   * Returns the ellipsoid of this datum.
   *
   * @return the ellipsoid of this datum.
   */
  @Override
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * <p>Assigns the given value to the reference datum of this datum.</p>
   *
   * @param aRefDatum the given reference datum.
   */
  public void setRefDatum(ILcdGeodeticDatum aRefDatum) {
    // Passing this datum makes it self-referencing again; the other setters then clone it on the
    // next change.
    initialize(fX, fY, fZ, fRotX, fRotY, fRotZ, fScale, fPrimeMeridian, fEllipsoid, aRefDatum,
               fName);
  }

  /**
   * Returns the reference datum of this datum.
   *
   * @return the reference datum of this datum.
   */
  public ILcdGeodeticDatum getRefDatum() {
    return fRefDatum;
  }

  /**
   * <p>Returns the type of the datum.</p>
   * <p/>
   *
   * @return the type of the datum.
   */
  public int getType() {
    return fType;
  }

  /**
   * <p>Returns the prime meridian of this datum according to Greenwich,
   * in degrees.</p>
   *
   * @return The prime meridian of this datum according to Greenwich,
   *         in degrees.
   */
  public double getPrimeMeridian() {
    return fPrimeMeridian;
  }

  /**
   * Assigns the given value to the prime meridian of this datum according to Greenwich,
   * in degrees.
   *
   * @param aPrimeMeridian the given value.
   */
  public void setPrimeMeridian(double aPrimeMeridian) {
    // when this geodetic datum is its own refdatum, than setting a different value for prime meridian implies that
    // a new reference datum should be set
    ILcdGeodeticDatum ref_datum;
    ref_datum = fRefDatum == this && aPrimeMeridian != getPrimeMeridian() ?
                (ILcdGeodeticDatum) fRefDatum.clone() : fRefDatum;
    initialize(fX, fY, fZ, fRotX, fRotY, fRotZ, fScale, aPrimeMeridian, fEllipsoid, ref_datum,
               fName);
  }

  /**
   * <p>Sets the type of the datum.</p>
   *
   * @param aType the type of the datum.
   */
  private void setType(int aType) {
    fType = aType;
  }

  /**
   * <p>Computes the type of the datum: 0 for no shift, 1 for a pure translation,
   * 2 when rotation, scale or prime meridian are involved.</p>
   *
   * @return the type of the datum.
   */
  private int computeType() {
    // Exact floating-point comparisons: any nonzero rotation, a scale other than exactly 1.0 or
    // any prime meridian offset selects the full transformation.
    if (fRotX == 0.0 && fRotY == 0.0 && fRotZ == 0.0 && fScale == 1.0 && fPrimeMeridian == 0.0) {
      if (fX == 0.0 && fY == 0.0 && fZ == 0.0) {
        return 0;
      }
      else {
        return 1;
      }
    }
    else {
      return 2;
    }
  }

  /**
   * <p>Sets the datum name.</p>
   *
   * @param aName the datum name.
   */
  public void setName(String aName) {
    initialize(fX, fY, fZ, fRotX, fRotY, fRotZ, fScale, fPrimeMeridian, fEllipsoid, fRefDatum,
               aName);
  }

  /**
   * <p>Returns the datum name.</p>
   *
   * @return the datum name.
   */
  @Override
  public String getName() {
    return fName;
  }

  /**
   * <p>Initializes the datum.</p>
   *
   * @param aX                 the delta X value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                                         to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aY                 the delta Y value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                                         to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aZ                 the delta Z value to be added to a cartesian point given in the ellipsoid of reference of this datum
   *                                         to shift the point to the ellipsoid of reference of the given reference datum.
   * @param aRotX             the delta rotation angle around the X axis.
   * @param aRotY             the delta rotation angle around the Y axis.
   * @param aRotZ             the delta rotation angle around the Z axis.
   * @param aScale             the delta scaling factor in order to conform the ellipsoid of reference of this datum to the ellipsoid of reference
   *                                         of the given reference datum.
   * @param aPrimeMeridian     the prime meridian of this datum according to Greenwich, in degrees.
   * @param aEllipsoid         the given ellipsoid.
   * @param aReferenceDatum the given reference datum.
   * @param aName              the datum name.
   */
  public void initialize(
      double aX,
      double aY,
      double aZ,
      double aRotX,
      double aRotY,
      double aRotZ,
      double aScale,
      double aPrimeMeridian,
      ILcdEllipsoid aEllipsoid,
      ILcdGeodeticDatum aReferenceDatum,
      String aName
  ) {
    fX = aX;
    fY = aY;
    fZ = aZ;
    fRotX = aRotX;
    fRotY = aRotY;
    fRotZ = aRotZ;
    // Only these round-tripped values enter equals2D and hashCode; fRotX is kept as given for the
    // getters and transformations.
    fLuciadRotX = TLinWKTReferenceParser.wktRotationToLuciadRotation(
        TLinWKTReferenceParser.luciadRotationToWktRotation(
            fRotX
        )
    );
    fLuciadRotY = TLinWKTReferenceParser.wktRotationToLuciadRotation(
        TLinWKTReferenceParser.luciadRotationToWktRotation(
            fRotY
        )
    );
    fLuciadRotZ = TLinWKTReferenceParser.wktRotationToLuciadRotation(
        TLinWKTReferenceParser.luciadRotationToWktRotation(
            fRotZ
        )
    );
    fScale = aScale;
    fPrimeMeridian = aPrimeMeridian;

    // Cached once per initialize so the transformations need no trigonometry. For a prime meridian
    // of 90: cos is about 0 and sin is 1, so (x, y) = (1, 0) rotates to about (0, 1).
    fCosPrimeMeridian = Math.cos(aPrimeMeridian * (Math.PI / 180.0)); // Rad ____  fX' = fCosPM * aX - fSinPM * aY
    fSinPrimeMeridian = Math.sin(aPrimeMeridian * (Math.PI / 180.0)); // Rad ____  fY' = fSinPM * aX + fCosPM * aY

    // The ellipsoid must be assigned before fSameEllipsoid is computed; for a self-referencing
    // datum fRefDatum.getEllipsoid() reads this field.
    fEllipsoid = aEllipsoid;
    fRefDatum = aReferenceDatum;

    // computeType reads the fields, so it must run after all numeric parameters are assigned.
    setType(computeType());
    // Requires a non-null ellipsoid and a non-null reference datum.
    fSameEllipsoid = fEllipsoid.equals(fRefDatum.getEllipsoid());
    fName = aName;
  }

  // Transformations.

  /**
   * <p>Shifts, rotates, scales and translates the given point in cartesian coordinates from this datum to the reference datum of this datum.</p>
   *
   * @param aXYZPoint  the given point in the ellipsoid of reference of this datum in cartesian coordinates.
   * @param aXYZOut    the given point shifted, rotated, scaled and translated to the reference datum of this datum in cartesian coordinates.
   */
  @Override
  public void datum2refGeocSFCT(ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZOut) {
    // Branches on the cached type; a datum whose type is 0 skips even the prime meridian rotation,
    // which computeType guarantees is zero.
    if (fType == 0) { // no shift
      aXYZOut.move3D(aXYZPoint.getX(), aXYZPoint.getY(), aXYZPoint.getZ());

    }
    else if (fType == 1) { // translation only
      double x2 = aXYZPoint.getX() + fX;
      double y2 = aXYZPoint.getY() + fY;
      double z2 = aXYZPoint.getZ() + fZ;
      aXYZOut.move3D(x2, y2, z2);
    }
    else { // datum rotated
      // Order: rotate about Z by the prime meridian, then apply the linearized rotation, then
      // scale, then translate. ref2datumGeocSFCT undoes these steps in reverse order.
      double xo = aXYZPoint.getX();
      double yo = aXYZPoint.getY();
      double xs = xo * fCosPrimeMeridian - yo * fSinPrimeMeridian;
      double ys = xo * fSinPrimeMeridian + yo * fCosPrimeMeridian;
      double zs = aXYZPoint.getZ();
      // Example with scale 1, all rotations 0 and prime meridian 90: input (1, 0, 0) becomes (0,
      // 1, 0) plus (fX, fY, fZ).
      double xt = fScale * (xs - fRotZ * ys + fRotY * zs) + fX;
      double yt = fScale * (ys + fRotZ * xs - fRotX * zs) + fY;
      double zt = fScale * (zs - fRotY * xs + fRotX * ys) + fZ;
      aXYZOut.move3D(xt, yt, zt);
    }
  }

  /**
   * <p>Shifts, rotates, scales and translates the given point in cartesian coordinates from the reference datum of this datum to this datum.</p>
   *
   * @param aXYZPoint the given point in the ellipsoid of reference of the reference datum of this datum in cartesian coordinates.
   * @param aXYZOut   the given point shifted, rotated, scaled and translated from the reference datum of this datum in cartesian coordinates.
   */
  @Override
  public void ref2datumGeocSFCT(ILcdPoint aXYZPoint, ILcd3DEditablePoint aXYZOut) {
    if (fType == 0) { // no shift
      aXYZOut.move3D(aXYZPoint.getX(), aXYZPoint.getY(), aXYZPoint.getZ());

    }
    else if (fType == 1) { // translation only
      double x2 = aXYZPoint.getX() - fX;
      double y2 = aXYZPoint.getY() - fY;
      double z2 = aXYZPoint.getZ() - fZ;
      aXYZOut.move3D(x2, y2, z2);
    }
    else { // datum rotated
      // The forward matrix is I + S, with S the cross-product matrix of (rotX, rotY, rotZ). Its
      // exact inverse is (I - S + w w^T) / (1 + |w|^2), so this is not the sign-flipped
      // approximation. With all rotations 0, d is 1 and the matrix is the identity.
      double d = 1.0 + fRotX * fRotX + fRotY * fRotY + fRotZ * fRotZ;
      // A scale of 0 gives infinite or NaN coordinates here.
      double md = fScale * d;
      // The translation is removed first because datum2refGeocSFCT adds it last.
      double x = (aXYZPoint.getX() - fX) / md;
      double y = (aXYZPoint.getY() - fY) / md;
      double z = (aXYZPoint.getZ() - fZ) / md;
      double xt = (1 + fRotX * fRotX) * x + (fRotX * fRotY + fRotZ) * y + (fRotZ * fRotX - fRotY) * z;
      double yt = (fRotX * fRotY - fRotZ) * x + (1 + fRotY * fRotY) * y + (fRotY * fRotZ + fRotX) * z;
      double zt = (fRotZ * fRotX + fRotY) * x + (fRotY * fRotZ - fRotX) * y + (1 + fRotZ * fRotZ) * z;
      // Rotates by the negative prime meridian (the transpose of the forward rotation), last
      // because the forward path applies it first.
      double x_shifted = fCosPrimeMeridian * xt + fSinPrimeMeridian * yt;
      double y_shifted = -fSinPrimeMeridian * xt + fCosPrimeMeridian * yt;
      aXYZOut.move3D(x_shifted, y_shifted, zt);
    }
  }

  /**
   * <p>Converts the given point in cartesian coordinates to geodetic coordinates on the ellipsoid of this datum,
   * subtracting the datum height when this datum has one.</p>
   *
   * @param aXYZGeocPoint  the given point in cartesian coordinates to convert.
   * @param aLLHPointSFCT  the given point in geodetic coordinates to store the converted result.
   */
  @Override
  public void geoc2llhSFCT(ILcdPoint aXYZGeocPoint, ILcd3DEditablePoint aLLHPointSFCT) {
    // The height lookup uses the longitude and latitude of the converted result, so it must run
    // after the ellipsoid conversion.
    fEllipsoid.geoc2llhSFCT(aXYZGeocPoint, aLLHPointSFCT);
    if (hasNonZeroHeights()) {
      aLLHPointSFCT.translate3D(0.0, 0.0, -getHeight(aLLHPointSFCT.getX(), aLLHPointSFCT.getY()));
    }
  }

  /**
   * <p>Converts the given point in geodetic coordinates to cartesian coordinates on the ellipsoid of this datum,
   * adding the datum height when this datum has one.</p>
   *
   * @param aLLHPoint      the given point in geodetic coordinates to convert.
   * @param aXYZGeocPointSFCT the given point in cartesian coordinates to store the converted result.
   */
  @Override
  public void llh2geocSFCT(ILcdPoint aLLHPoint, ILcd3DEditablePoint aXYZGeocPointSFCT) {
    if (hasNonZeroHeights()) {
      double x = aLLHPoint.getX();
      double y = aLLHPoint.getY();
      // A new point carries the raised height so the caller's input point is left unchanged.
      // Adding here and subtracting in geoc2llhSFCT make the two conversions inverses for the same
      // longitude and latitude.
      TLcdLonLatHeightPoint llh_point = new TLcdLonLatHeightPoint(x, y, aLLHPoint.getZ() + getHeight(x, y));
      fEllipsoid.llh2geocSFCT(llh_point, aXYZGeocPointSFCT);
    }
    else {
      fEllipsoid.llh2geocSFCT(aLLHPoint, aXYZGeocPointSFCT);
    }
  }

  /**
   * Returns a string that "textually represents" this object.
   *
   * @return a string that "textually represents" this object.
   */
  @Override
  public String toString() {
    // A self-referencing datum must not print fRefDatum, or toString would recurse without end.
    // The name and the prime meridian are not printed.
    if (fType == 0 || this == fRefDatum) {
      return "REFERENCE DATUM with Ellipsoid = " + fEllipsoid.toString();

    }
    else {
      return
          "Ellipsoid = " + fEllipsoid.toString() + " RefDatum = " + fRefDatum.toString() + " dx = " +
          fX + " dy = " + fY + " dz = " + fZ + " xRot = " + fRotX + " yRot = " + fRotY +
          " zRot = " + fRotZ + " scale = " + fScale;
    }
  }

  /**
   * <p>Returns whether the given object is equal to this object.</p>
   *
   * @param aObject the given object to be tested for equality.
   * @return <code>true</code> if the given object is equal to this object, <code>false</code> otherwise.
   */
  @Override
  public boolean equals(Object aObject) {
    if (aObject == this) {
      return true;
    }

    if (aObject instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum tgd = (TLcdGeodeticDatum) aObject;
      // Height providers match when they are the same instance or both have case-insensitively
      // equal names. Two datums without providers match on equals2D alone.
      return equals2D(aObject)
             && (getHeightProvider() == tgd.getHeightProvider() ||
                 (getHeightProvider() != null &&
                  tgd.getHeightProvider() != null &&
                  getHeightProvider().getName() != null &&
                  getHeightProvider().getName().equalsIgnoreCase(tgd.getHeightProvider().getName())));
    }
    return false;
  }

  /**
   * <p>Returns whether the 2D part of this datum is equal to 2D part of the given object.</p>
   *
   * @param aObject the given object to be tested for equality.
   * @return <code>true</code> if the 2D part of the given object is equal to this object, <code>false</code> otherwise.
   */
  @Override
  public boolean equals2D(Object aObject) {
    if (aObject instanceof TLcdGeodeticDatum) {
      TLcdGeodeticDatum tgd = (TLcdGeodeticDatum) aObject;
      // The name is ignored. The reference datums match when their names are case-insensitively
      // equal or their ellipsoids are equal, so the reference datums' own shifts are not compared.
      // Rotations are compared through the round-tripped copies.
      return getX() == tgd.getX() &&
             getY() == tgd.getY() &&
             getZ() == tgd.getZ() &&
             fLuciadRotX == tgd.fLuciadRotX &&
             fLuciadRotY == tgd.fLuciadRotY &&
             fLuciadRotZ == tgd.fLuciadRotZ &&
             getScale() == tgd.getScale() &&
             getPrimeMeridian() == tgd.getPrimeMeridian() &&
             getEllipsoid().equals(tgd.getEllipsoid()) &&
             (getRefDatum().getName().equalsIgnoreCase(tgd.getRefDatum().getName()) ||
              getRefDatum().getEllipsoid().equals(tgd.getRefDatum().getEllipsoid()));
    }

    return false;
  }

  /**
   * <p>Returns a clone of this datum.</p>
   *
   * @return a clone of this datum.
   */
  @Override
  public Object clone() {
    try {
      // super.clone copies the height provider field; the ellipsoid and reference datum are shared
      // with the original, not copied.
      TLcdGeodeticDatum clone = (TLcdGeodeticDatum) super.clone();
      // Reassigns the clone's parameters from this datum through initialize, which also rebuilds
      // the type and the prime meridian caches.
      clone.initialize(getX(), getY(), getZ(), getRotX(), getRotY(), getRotZ(), getScale(),
                       getPrimeMeridian(), getEllipsoid(), getRefDatum(), getName());

      // refresh the type.
      clone.setType(clone.getType());

      clone.setHeightProvider(getHeightProvider());

      return clone;
    }
    catch (CloneNotSupportedException ex) {
      // Rethrown unchecked so that clone() needs no throws clause.
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  /**
   * Returns whether this datum has a height provider.
   */
  @Override
  public boolean hasNonZeroHeights() {
    // True whenever a provider is set, even when it returns zero everywhere.
    return fHeightProvider != null;
  }

  /**
   * Folds the 64 IEEE bits into an int the same way Double.hashCode does.
   */
  private static int hashDouble(double aDouble) {
    long bits = Double.doubleToLongBits(aDouble);
    return (int) (bits ^ (bits >>> 32));
  }

  /**
   * <p>Returns a hash code value for this datum.</p>
   *
   * @return a hash code value for this datum.
   */
  @Override
  public int hashCode() {
    // Name and height provider are left out, which is consistent with equals comparing them only
    // loosely.
    int hash_code =
        hashDouble(fX) ^
        hashDouble(fY) ^
        hashDouble(fZ) ^
        hashDouble(fLuciadRotX) ^
        hashDouble(fLuciadRotY) ^
        hashDouble(fLuciadRotZ) ^
        hashDouble(fScale) ^
        hashDouble(fPrimeMeridian) ^
        fEllipsoid.hashCode();

    // Skipped for self-referencing or identity datums so hashCode does not recurse into itself.
    if (fRefDatum != this && fType != 0) {
      return hash_code ^ fRefDatum.hashCode();

    }
    else {
      return hash_code;
    }
  }

  @Override
  public double getHeight(double aLon, double aLat) {
    if (!hasNonZeroHeights()) {
      // Without a provider the datum surface is the ellipsoid itself.
      return 0;
    }
    TLcdLonLatPoint ll_point = new TLcdLonLatPoint(aLon, aLat);
    // The provider receives longitude and latitude only; the height of the caller's point plays no
    // part.
    return fHeightProvider.retrieveHeightAt(ll_point);
  }

  private HeightProvider getHeightProvider() {
    return fHeightProvider;
  }

  /**
   * Package-private; callers in this package attach the height data.
   */
  void setHeightProvider(HeightProvider aHeightProvider) {
    /**
     * Whenever the height provider changes, we need to make sure that no cyclic datum
     * references are created. I.e. datums pointing to themselves.
     */
    if (fRefDatum == this && aHeightProvider != null) {
      // The copy is taken before the new provider is stored, so the reference keeps the previous
      // provider, null the first time, and the datum does not reference itself with heights
      // attached.
      fRefDatum = (ILcdGeodeticDatum) fRefDatum.clone();
    }

    this.fHeightProvider = aHeightProvider;
  }
}
