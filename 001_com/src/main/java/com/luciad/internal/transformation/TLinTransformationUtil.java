/*
 * Picks and builds coordinate transformations between pairs of reference types, in 2D and 3D.
 * createTransformation2D and createTransformation3D look at the runtime types of the two
 * references and build one of the pairwise transformation classes; the same classes serve as both
 * Transformation2D and Transformation3D. When the 3D factory gets a pair in reverse order, it
 * builds the class with its arguments swapped and wraps it in InverseTransformation3D, which
 * exchanges the forward and backward calls. Equal references, and in 2D an XY model reference
 * against a grid, get an identity transformation that copies coordinates. Other helpers test a
 * reference pair, instantiate model-to-world transformation classes, and build a topocentric
 * transformation whose origin includes the datum height.
 */
package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.CartesianWorldReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.reference.TLcdXYModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ILcdTopocentricCoordSysTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.transformation.TLcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.transformation.TLcdTopocentricCoordSysTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

/**
 * Has no fields, so each factory call builds a new transformation object and no result is shared
 * between calls.
 */
public final class TLinTransformationUtil
{
  /**
   * Returns true in four cases, whatever the second argument is in the first: aReference is a
   * grid, geodetic, geocentric, topocentric or geoid reference, or is null. It also returns true
   * when aReference is Cartesian and the world reference is a Cartesian or Cartesian world
   * reference, or when the two are equal. For example, a Cartesian model reference against a grid
   * world reference yields false unless equals says they match.
   */
  public static boolean checkTransformation( Object aReference, Object aXYZWorldReference )
  {
    // The null test sits before the equals term, and instanceof is false for null, so a null
    // aReference returns true instead of throwing NullPointerException; moving equals earlier
    // would break that.
    return aReference instanceof ILcdGridReference || aReference instanceof ILcdGeodeticReference
           || aReference instanceof ILcdGeocentricReference || aReference instanceof ILcdTopocentricReference
           || aReference instanceof ILcdGeoidReference || aReference == null
           || aReference instanceof TLcdCartesianReference && ( aXYZWorldReference instanceof TLcdCartesianReference ||
                                                                aXYZWorldReference instanceof CartesianWorldReference )
           || aReference.equals( aXYZWorldReference );
  }

  /**
   * The seven listed classes are built directly with their no-argument constructors; any other
   * class goes through reflection.
   */
  public static ILcdModelXYWorldTransformation createModelXYWorldTransformation( Class aClass ) throws InstantiationException, IllegalAccessException
  {
    if ( TLcdDefaultModelXYWorldTransformation.class.equals( aClass ) ) {
      return new TLcdDefaultModelXYWorldTransformation();
    } else if ( TLcdGeodetic2Grid.class.equals( aClass ) ) {
      return new TLcdGeodetic2Grid();
    } else if ( TLcdGrid2Grid.class.equals( aClass ) ) {
      return new TLcdGrid2Grid();
    } else if ( TLcdGeocentric2Grid.class.equals( aClass ) ) {
      return new TLcdGeocentric2Grid();
    } else if ( TLcdTopocentric2Grid.class.equals( aClass ) ) {
      return new TLcdTopocentric2Grid();
    } else if ( TLcdModelXYWorldTransformation.class.equals( aClass ) ) {
      return new TLcdModelXYWorldTransformation();
    } else if ( TLcdIdentityModelXYWorldTransformation.class.equals( aClass ) ) {
      return new TLcdIdentityModelXYWorldTransformation();
    } else {
      // The fallback needs an accessible no-argument constructor, and reflection failures surface
      // as the declared InstantiationException or IllegalAccessException. A class that is not an
      // ILcdModelXYWorldTransformation fails the cast with ClassCastException, and a null aClass,
      // which matches none of the equals tests, throws NullPointerException here.
      return (ILcdModelXYWorldTransformation) aClass.newInstance();
    }
  }

  /**
   * Builds the transformation from the reference's ellipsoid and origin, and first raises the
   * origin by the datum height at the origin's X and Y when the datum has one.
   */
  public static ILcdTopocentricCoordSysTransformation createTopocentricTransformation( ILcdTopocentricReference aTopocentricReference )
  {
    ILcdGeodeticDatum datum = aTopocentricReference.getGeodeticDatum();
    ILcdEllipsoid ellipsoid = datum.getEllipsoid();
    ILcdPoint origin = aTopocentricReference.getOrigin();

    // The datum height is only looked up when the datum reports non-zero heights; otherwise the
    // origin is used as given.
    if ( datum.hasNonZeroHeights() ) {
      //include datum height into clone of the origin point
      double h = datum.getHeight( origin.getX(), origin.getY() );
      // A zero height keeps the original origin object and skips the clone. For example, with
      // origin (4, 50, 100) and a datum height of 30 at (4, 50), the transformation gets origin
      // (4, 50, 130).
      if ( h != 0.0 ) {
        // The shift goes into a 3D editable clone, so the topocentric reference's own origin point
        // is not modified.
        ILcd3DEditablePoint newOrigin = origin.cloneAs3DEditablePoint();
        newOrigin.translate3D( 0.0, 0.0, h );
        origin = newOrigin;
      }
    }
    // Only the datum's ellipsoid is passed on; the datum height, when present, is carried in the
    // adjusted origin.
    return new TLcdTopocentricCoordSysTransformation( ellipsoid, origin );
  }

  /**
   * Creates a transformation that converts source coordinates to destination coordinates.
   *
   * @param aSourceReference      the reference of the source coordinates
   * @param aDestinationReference the reference of the destination coordinates
   *
   * @return a conversion utility that converts source coordinates to destination coordinates
   *
   * @throws IllegalArgumentException if no transformation object can be found to convert the source coordinates to destination coordinates
   */
  public static Transformation2D createTransformation2D( ILcdModelReference aSourceReference, ILcdXYWorldReference aDestinationReference )
  {
    // Here the destination is tested first: a grid destination accepts several source kinds, while
    // any other destination works only for a Cartesian source or an equal reference.
    Transformation2D result;
    // Source types are tried in the order grid, geodetic, geocentric, topocentric, geoid, so a
    // source implementing several of these interfaces gets the first match.
    if ( aDestinationReference instanceof ILcdGridReference ) {
      if ( aSourceReference instanceof ILcdGridReference ) {
        result = new GridGridTransformation( (ILcdGridReference) aSourceReference, (ILcdGridReference) aDestinationReference );
      }
      else if ( aSourceReference instanceof ILcdGeodeticReference ) {
        result = new GeodeticGridTransformation( (ILcdGeodeticReference) aSourceReference, (ILcdGridReference) aDestinationReference );
      }
      else if ( aSourceReference instanceof ILcdGeocentricReference ) {
        result = new GeocentricGridTransformation( (ILcdGeocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference );
      }
      else if ( aSourceReference instanceof ILcdTopocentricReference ) {
        result = new TopocentricGridTransformation( (ILcdTopocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference );
      }
      else if ( aSourceReference instanceof ILcdGeoidReference ) {
        result = new GeoidGridTransformation( (ILcdGeoidReference) aSourceReference, (ILcdGridReference) aDestinationReference );
      }
      else if ( aSourceReference instanceof TLcdXYModelReference ) {
        // An XY model reference source gets the identity against any grid destination: its X and Y
        // are copied as grid coordinates.
        result = new IdentityTransformation2D();
      }
      else if ( aSourceReference != null && ( aSourceReference == aDestinationReference || aSourceReference.equals( aDestinationReference ) ) ) {
        result = new IdentityTransformation2D();
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aSourceReference );
      }
    }
    else if ( aSourceReference instanceof TLcdCartesianReference ) {
      if ( aDestinationReference instanceof TLcdCartesianReference ) {
        // Both accepted destination kinds use CartesianTransformation, through its two constructor
        // overloads.
        result = new CartesianTransformation( (TLcdCartesianReference) aSourceReference, (TLcdCartesianReference) aDestinationReference );
      }
      else if ( aDestinationReference instanceof CartesianWorldReference ) {
        result = new CartesianTransformation( (TLcdCartesianReference) aSourceReference, (CartesianWorldReference) aDestinationReference );
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference + " (can only convert TLcdCartesianReference to other " +
                                            "TLcdCartesianReference or TLcdCartesianWorldReferences)" );
      }
    }
    else if ( aDestinationReference != null && ( aDestinationReference == aSourceReference || aDestinationReference.equals( aSourceReference ) ) ) {
      result = new IdentityTransformation2D();
    }
    else {
      throw new IllegalArgumentException( "Unsupported reference: " + aDestinationReference );
    }
    return result;
  }

  /**
   * Creates a transformation that converts source coordinates to destination coordinates.
   *
   * @param aSourceReference      the reference of the source coordinates
   * @param aDestinationReference the reference of the destination coordinates
   *
   * @return a conversion utility that converts source coordinates to destination coordinates
   *
   * @throws IllegalArgumentException if no transformation object can be found to convert the source coordinates to destination coordinates
   */
  public static Transformation3D createTransformation3D( Object aSourceReference, Object aDestinationReference )
  {
    // Unlike the 2D factory, this one tests the source type first and lists every supported
    // ordered pair explicitly.
    Transformation3D result;
    // Each branch sets this to true when the pairwise class was built with source and destination
    // swapped, so that the result is wrapped in InverseTransformation3D at the end.
    boolean inverse;
    if ( aSourceReference instanceof ILcdGridReference ) {
      if ( aDestinationReference instanceof ILcdGridReference ) {
        result = new GridGridTransformation( (ILcdGridReference) aSourceReference, (ILcdGridReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeodeticReference ) {
        // The geodetic-grid class takes the geodetic reference first, so a grid-to-geodetic
        // request builds it as geodetic to grid and inverts it; its destination-to-source
        // direction then serves as the forward direction.
        result = new GeodeticGridTransformation( (ILcdGeodeticReference) aDestinationReference, (ILcdGridReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference instanceof ILcdGeocentricReference ) {
        result = new GeocentricGridTransformation( (ILcdGeocentricReference) aDestinationReference, (ILcdGridReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference instanceof ILcdTopocentricReference ) {
        result = new TopocentricGridTransformation( (ILcdTopocentricReference) aDestinationReference, (ILcdGridReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference instanceof ILcdGeoidReference ) {
        result = new GeoidGridTransformation( (ILcdGeoidReference) aDestinationReference, (ILcdGridReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference != null && ( aDestinationReference == aSourceReference || aDestinationReference.equals( aSourceReference ) ) ) {
        result = new IdentityTransformation3D();
        inverse = false;
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference );
      }
    }
    else if ( aSourceReference instanceof ILcdGeodeticReference ) {
      // For geodetic sources, only the geoid destination needs inversion, because the
      // geoid-geodetic class takes the geoid reference first.
      if ( aDestinationReference instanceof ILcdGridReference ) {
        result = new GeodeticGridTransformation( (ILcdGeodeticReference) aSourceReference, (ILcdGridReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeodeticReference ) {
        result = new GeodeticGeodeticTransformation( (ILcdGeodeticReference) aSourceReference, (ILcdGeodeticReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeocentricReference ) {
        result = new GeodeticGeocentricTransformation( (ILcdGeodeticReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdTopocentricReference ) {
        result = new GeodeticTopocentricTransformation( (ILcdGeodeticReference) aSourceReference, (ILcdTopocentricReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeoidReference ) {
        result = new GeoidGeodeticTransformation( (ILcdGeoidReference) aDestinationReference, (ILcdGeodeticReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference != null && ( aDestinationReference == aSourceReference || aDestinationReference.equals( aSourceReference ) ) ) {
        result = new IdentityTransformation3D();
        inverse = false;
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference );
      }
    }
    else if ( aSourceReference instanceof ILcdGeocentricReference ) {
      // For geocentric sources, the geodetic, topocentric and geoid destinations reuse classes
      // built with the geocentric reference on their destination side, so inverse is true for
      // those three.
      if ( aDestinationReference instanceof ILcdGridReference ) {
        result = new GeocentricGridTransformation( (ILcdGeocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeodeticReference ) {
        result = new GeodeticGeocentricTransformation( (ILcdGeodeticReference) aDestinationReference, (ILcdGeocentricReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference instanceof ILcdGeocentricReference ) {
        result = new GeocentricGeocentricTransformation( (ILcdGeocentricReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdTopocentricReference ) {
        // GeocentricTopocentricTransformation takes the topocentric reference first, as in the
        // topocentric-source branch below, where it runs forward without inversion.
        result = new GeocentricTopocentricTransformation( (ILcdTopocentricReference) aDestinationReference, (ILcdGeocentricReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference instanceof ILcdGeoidReference ) {
        result = new GeoidGeocentricTransformation( (ILcdGeoidReference) aDestinationReference, (ILcdGeocentricReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference != null && ( aDestinationReference == aSourceReference || aDestinationReference.equals( aSourceReference ) ) ) {
        result = new IdentityTransformation3D();
        inverse = false;
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference );
      }
    }
    else if ( aSourceReference instanceof ILcdTopocentricReference ) {
      // For topocentric sources, only the geodetic and geoid destinations need inversion.
      if ( aDestinationReference instanceof ILcdGridReference ) {
        result = new TopocentricGridTransformation( (ILcdTopocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeodeticReference ) {
        result = new GeodeticTopocentricTransformation( (ILcdGeodeticReference) aDestinationReference, (ILcdTopocentricReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference instanceof ILcdGeocentricReference ) {
        result = new GeocentricTopocentricTransformation( (ILcdTopocentricReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdTopocentricReference ) {
        result = new TopocentricTopocentricTransformation( (ILcdTopocentricReference) aSourceReference, (ILcdTopocentricReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeoidReference ) {
        result = new GeoidTopocentricTransformation( (ILcdGeoidReference) aDestinationReference, (ILcdTopocentricReference) aSourceReference );
        inverse = true;
      }
      else if ( aDestinationReference != null && ( aDestinationReference == aSourceReference || aDestinationReference.equals( aSourceReference ) ) ) {
        result = new IdentityTransformation3D();
        inverse = false;
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference );
      }
    }
    else if ( aSourceReference instanceof ILcdGeoidReference ) {
      // Geoid sources are never inverted, because each geoid pairwise class takes the geoid
      // reference first.
      if ( aDestinationReference instanceof ILcdGridReference ) {
        result = new GeoidGridTransformation( (ILcdGeoidReference) aSourceReference, (ILcdGridReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeodeticReference ) {
        result = new GeoidGeodeticTransformation( (ILcdGeoidReference) aSourceReference, (ILcdGeodeticReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeocentricReference ) {
        result = new GeoidGeocentricTransformation( (ILcdGeoidReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdTopocentricReference ) {
        result = new GeoidTopocentricTransformation( (ILcdGeoidReference) aSourceReference, (ILcdTopocentricReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof ILcdGeoidReference ) {
        result = new GeoidGeoidTransformation( (ILcdGeoidReference) aSourceReference, (ILcdGeoidReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference != null && ( aDestinationReference == aSourceReference || aDestinationReference.equals( aSourceReference ) ) ) {
        result = new IdentityTransformation3D();
        inverse = false;
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference );
      }
    }
    else if ( aSourceReference instanceof TLcdCartesianReference ) {
      // A Cartesian source goes forward to either Cartesian kind; this branch has no
      // equal-reference identity fallback.
      if ( aDestinationReference instanceof TLcdCartesianReference ) {
        result = new CartesianTransformation( (TLcdCartesianReference) aSourceReference, (TLcdCartesianReference) aDestinationReference );
        inverse = false;
      }
      else if ( aDestinationReference instanceof CartesianWorldReference ) {
        result = new CartesianTransformation( (TLcdCartesianReference) aSourceReference, (CartesianWorldReference) aDestinationReference );
        inverse = false;
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference + " (can only convert TLcdCartesianReference to other " +
                                            "TLcdCartesianReference or TLcdMultiAxesCartesianReference)" );
      }
    }
    else if ( aSourceReference instanceof CartesianWorldReference ) {
      // A Cartesian world reference source is accepted only toward a Cartesian reference, by
      // inverting the Cartesian-to-world transformation.
      if ( aDestinationReference instanceof TLcdCartesianReference ) {
        result = new CartesianTransformation( (TLcdCartesianReference) aDestinationReference, (CartesianWorldReference) aSourceReference );
        inverse = true;
      }
      else {
        throw new IllegalArgumentException( "Unknown reference: " + aDestinationReference +
                                            " (can only convert TLcdMultiAxesCartesianReference to TLcdCartesianReference)" );
      }
    }
    else if ( aSourceReference != null && ( aSourceReference == aDestinationReference || aSourceReference.equals( aDestinationReference ) ) ) {
      result = new IdentityTransformation3D();
      inverse = false;
    }
    else {
      throw new IllegalArgumentException( "Unknown reference: " + aSourceReference );
    }
    // This one return wraps every branch that set inverse. For example, a grid source with a
    // geodetic destination returns a wrapper whose sourcePoint2destinationSFCT calls the
    // geodetic-grid class's destinationPoint2sourceSFCT.
    return inverse ? new InverseTransformation3D( result ) : result;
  }

  /**
   * Copies coordinates without change: forward calls write only X and Y into 2D targets, while
   * backward calls copy the full 3D location and extent.
   */
  private static class IdentityTransformation2D implements Transformation2D
  {

    @Override
    public void sourcePoint2destinationSFCT2( ILcdPoint aSourcePoint,
                                              ILcd2DEditablePoint aDestinationPointSFCT )
        throws TLcdOutOfBoundsException {
      // move2D takes only X and Y, so any Z of the source point is not carried into the 2D result.
      aDestinationPointSFCT.move2D( aSourcePoint );
    }

    @Override
    public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint,
                                             ILcd3DEditablePoint aSourcePointSFCT )
        throws TLcdOutOfBoundsException {
      // The reverse direction uses move3D, so the point's Z also reaches the 3D source point.
      aSourcePointSFCT.move3D( aDestinationPoint );
    }

    @Override
    public void sourceBounds2destinationSFCT2( ILcdBounds aSourceBounds,
                                               ILcd2DEditableBounds aDestinationBoundsSFCT )
        throws TLcdNoBoundsException {
      // Undefined bounds are rejected before anything is written, so the target keeps its previous
      // values.
      if ( !aSourceBounds.isDefined() ) {
        throw new TLcdNoBoundsException( "Source bounds are undefined" );
      }
      // Location, width and height are copied; the 2D target has no depth to set.
      aDestinationBoundsSFCT.move2D( aSourceBounds.getLocation() );
      aDestinationBoundsSFCT.setWidth( aSourceBounds.getWidth() );
      aDestinationBoundsSFCT.setHeight( aSourceBounds.getHeight() );
    }

    @Override
    public void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds,
                                              ILcd3DEditableBounds aSourceBoundsSFCT )
        throws TLcdNoBoundsException {
      if ( !aDestinationBounds.isDefined() ) {
        throw new TLcdNoBoundsException( "Source bounds are undefined" );
      }
      // The 3D target also gets the depth.
      aSourceBoundsSFCT.move3D( aDestinationBounds.getLocation() );
      aSourceBoundsSFCT.setWidth( aDestinationBounds.getWidth() );
      aSourceBoundsSFCT.setHeight( aDestinationBounds.getHeight() );
      aSourceBoundsSFCT.setDepth( aDestinationBounds.getDepth() );
    }

    @Override
    public boolean isExact() {
      // The identity does no numeric conversion.
      return true;
    }

    /**
     * Typed copy used by clone. The checked CloneNotSupportedException from Object.clone is
     * rethrown unchecked, so copy itself declares none; with no fields, a shallow clone is
     * complete.
     */
    public IdentityTransformation2D copy() {
      try {
        return (IdentityTransformation2D) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException( "Cloning is not supported for this object : " + this );
      }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
      return copy();
    }
  }

  /**
   * 3D counterpart of IdentityTransformation2D: both directions copy location, width, height and
   * depth unchanged.
   */
  private static class IdentityTransformation3D implements Transformation3D
  {
    @Override
    public void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint,
                                             ILcd3DEditablePoint aDestinationPointSFCT )
        throws TLcdOutOfBoundsException {
      aDestinationPointSFCT.move3D( aSourcePoint );
    }

    @Override
    public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint,
                                             ILcd3DEditablePoint aSourcePointSFCT )
        throws TLcdOutOfBoundsException {
      aSourcePointSFCT.move3D( aDestinationPoint );
    }

    @Override
    public void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds,
                                              ILcd3DEditableBounds aDestinationBoundsSFCT )
        throws TLcdNoBoundsException {
      // Rejects undefined bounds before writing, leaving the target untouched.
      if ( !aSourceBounds.isDefined() ) {
        throw new TLcdNoBoundsException( "Source bounds are undefined" );
      }
      aDestinationBoundsSFCT.move3D( aSourceBounds.getLocation() );
      aDestinationBoundsSFCT.setWidth( aSourceBounds.getWidth() );
      aDestinationBoundsSFCT.setHeight( aSourceBounds.getHeight() );
      aDestinationBoundsSFCT.setDepth( aSourceBounds.getDepth() );
    }

    @Override
    public void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds,
                                              ILcd3DEditableBounds aSourceBoundsSFCT )
        throws TLcdNoBoundsException {
      if ( !aDestinationBounds.isDefined() ) {
        throw new TLcdNoBoundsException( "Source bounds are undefined" );
      }
      aSourceBoundsSFCT.move3D( aDestinationBounds.getLocation() );
      aSourceBoundsSFCT.setWidth( aDestinationBounds.getWidth() );
      aSourceBoundsSFCT.setHeight( aDestinationBounds.getHeight() );
      aSourceBoundsSFCT.setDepth( aDestinationBounds.getDepth() );
    }

    @Override
    public boolean isExact() {
      return true;
    }

    /**
     * Same cloning scheme as IdentityTransformation2D.copy; the class has no fields to copy.
     */
    public IdentityTransformation3D copy() {
      try {
        return (IdentityTransformation3D) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException( "Cloning is not supported for this object : " + this );
      }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
      return copy();
    }
  }

  /**
   * Reverses a wrapped transformation: each forward method calls the delegate's matching backward
   * method with the same arguments, and each backward method calls the matching forward one.
   */
  private static class InverseTransformation3D implements Transformation3D
  {
    /**
     * Not final because copy assigns a cloned delegate to the copied instance.
     */
    private Transformation3D delegate;

    public InverseTransformation3D( Transformation3D aDelegate )
    {
      // Kept by reference; createTransformation3D always passes a constructed transformation, and
      // copy also tolerates null.
      delegate = aDelegate;
    }

    @Override
    public void sourcePoint2destinationSFCT( ILcdPoint aSourcePoint,
                                           ILcd3DEditablePoint aDestinationPointSFCT ) throws TLcdOutOfBoundsException
    {
      // The point given as this wrapper's source lies on the delegate's destination side, so it
      // goes to the delegate's backward method unchanged.
      delegate.destinationPoint2sourceSFCT( aSourcePoint, aDestinationPointSFCT );
    }

    @Override
    public void destinationPoint2sourceSFCT( ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT ) throws TLcdOutOfBoundsException
    {
      delegate.sourcePoint2destinationSFCT( aDestinationPoint, aSourcePointSFCT );
    }

    @Override
    public void sourceBounds2destinationSFCT( ILcdBounds aSourceBounds,
                                            ILcd3DEditableBounds aDestinationBoundsSFCT ) throws TLcdNoBoundsException
    {
      // Bounds are inverted the same way as points, with no extra checks added here.
      delegate.destinationBounds2sourceSFCT( aSourceBounds, aDestinationBoundsSFCT );
    }

    @Override
    public void destinationBounds2sourceSFCT( ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT ) throws TLcdNoBoundsException
    {
      delegate.sourceBounds2destinationSFCT( aDestinationBounds, aSourceBoundsSFCT );
    }

    @Override
    public boolean isExact() {
      // Reports the delegate's exactness as is.
      return delegate.isExact();
    }

    public InverseTransformation3D copy() {
      try {
        // A plain shallow clone would share the delegate, so the copy gets the delegate's own
        // clone; a null delegate stays null.
        InverseTransformation3D clone = (InverseTransformation3D) super.clone();
        clone.delegate = delegate == null ? null : (Transformation3D) delegate.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException( "Cloning is not supported for this object : " + this );
      }
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
      // Delegates to copy, so clone and copy return the same deep copy.
      return copy();
    }
  }
}
