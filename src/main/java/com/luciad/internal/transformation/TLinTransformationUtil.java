package com.luciad.internal.transformation;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGeoidReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.ILcdTopocentricReference;
import com.luciad.reference.TLcdCartesianReference;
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

/**
 * Class that simplifies the creation of 2D and 3D transformations for a given source and destination reference.
 */
public final class TLinTransformationUtil {

  private TLinTransformationUtil() {
  }

  /**
   * Returns <code>true</code> if the given reference is a grid, geodetic, geocentric, topocentric or geoid
   * reference, is <code>null</code>, or is equal to the given world reference; <code>false</code> otherwise.
   *
   * @param aModelXYZReference the object reference for the local model 3D reference frame.
   * @param aXYZWorldReference the object reference for the world 3D reference frame.
   * @return <code>true</code> if a transformation between the given references is supported;
   *         <code>false</code> otherwise.
   */
  public static boolean checkTransformation(Object aModelXYZReference,
                                            Object aXYZWorldReference) {
    // Tests are joined with ||, so equals runs only on a non-null model reference of no listed
    // kind. A null model reference always counts as supported, whatever the world reference is.
    return aModelXYZReference instanceof ILcdGridReference ||
           aModelXYZReference instanceof ILcdGeodeticReference ||
           aModelXYZReference instanceof ILcdGeocentricReference ||
           aModelXYZReference instanceof ILcdTopocentricReference ||
           aModelXYZReference instanceof ILcdGeoidReference ||
           aModelXYZReference == null ||
           aModelXYZReference.equals(aXYZWorldReference);
  }

  /**
   * Creates a new model-world transformation of the given class.
   *
   * @param aTransfoInstance        the class of the transformation to create.
   * @return the new transformation.
   * @throws InstantiationException if the given class represents an abstract class, an interface, an array class, a primitive type,
   *                                or void; or if the class has no nullary constructor; or if the instantiation fails for some other reason.
   * @throws IllegalAccessException if the class or its nullary constructor is not accessible.
   */
  public static ILcdModelXYWorldTransformation createModelXYWorldTransformation(final Class aTransfoInstance)
      throws InstantiationException, IllegalAccessException {
    if (TLcdDefaultModelXYWorldTransformation.class.equals(aTransfoInstance)) {
      return new TLcdDefaultModelXYWorldTransformation();
    } else if (TLcdGeodetic2Grid.class.equals(aTransfoInstance)) {
      return new TLcdGeodetic2Grid();
    } else if (TLcdGrid2Grid.class.equals(aTransfoInstance)) {
      return new TLcdGrid2Grid();
    } else if (TLcdGeocentric2Grid.class.equals(aTransfoInstance)) {
      return new TLcdGeocentric2Grid();
    } else if (TLcdTopocentric2Grid.class.equals(aTransfoInstance)) {
      return new TLcdTopocentric2Grid();
    } else if (TLcdModelXYWorldTransformation.class.equals(aTransfoInstance)) {
      return new TLcdModelXYWorldTransformation();
    } else if (TLcdIdentityModelXYWorldTransformation.class.equals(aTransfoInstance)) {
      return new TLcdIdentityModelXYWorldTransformation();
    } else {
      // A null class reaches this line because equals with null is false for every branch above,
      // and it then throws NullPointerException.
      return (ILcdModelXYWorldTransformation) aTransfoInstance.newInstance();
    }
  }

  /**
   * Creates a topocentric transformation whose origin is raised by the datum height at the origin, if that height is non-zero.
   *
   * @param aTopocentricReference the given topocentric reference.
   * @return the transformation.
   */
  public static ILcdTopocentricCoordSysTransformation createTopocentricTransformation(ILcdTopocentricReference aTopocentricReference) {
    ILcdGeodeticDatum datum = aTopocentricReference.getGeodeticDatum();
    ILcdEllipsoid ellipsoid = datum.getEllipsoid();
    ILcdPoint origin = aTopocentricReference.getOrigin();
    // The height lookup is skipped when the datum reports only zero heights.
    if (datum.hasNonZeroHeights()) {
      double h = datum.getHeight(origin.getX(), origin.getY());
      if (h != 0) {
        // The origin is cloned before translating, so the point held by the reference is never
        // moved.
        ILcd3DEditablePoint newOrigin = origin.cloneAs3DEditablePoint();
        newOrigin.translate3D(0, 0, h);
        origin = newOrigin;
      }
    }
    // Only the datum's ellipsoid goes into the transformation; the datum height is already folded
    // into the origin.
    return new TLcdTopocentricCoordSysTransformation(ellipsoid, origin);
  }

  /**
   * Creates an object that implements a 2D transformation between the given source and destination references.
   * <p/>
   * Currently the following combinations for the given references are supported:
   * <ul>
   * <li>source - object implements {@link com.luciad.reference.ILcdGridReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeodeticReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdTopocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeoidReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object is a {@link com.luciad.reference.TLcdCartesianReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source and destination - equal, non-null objects</li>
   * </ul>
   * <p/>
   *
   * @param aSourceReference      the given object reference for the source model reference frame.
   * @param aDestinationReference the given object reference for the destination model reference frame.
   * @return the created transformation instance.
   */
  public static Transformation2D createTransformation2D(Object aSourceReference,
                                                        Object aDestinationReference) {
    Transformation2D result;
    // Only grid destinations get a real 2D transformation. Any other destination needs a non-null
    // value equal to the source, and yields an identity.
    if (aDestinationReference instanceof ILcdGridReference) {
      if (aSourceReference instanceof ILcdGridReference) {
        result = new GridToGridTransformation((ILcdGridReference) aSourceReference, (ILcdGridReference) aDestinationReference);
      } else if (aSourceReference instanceof ILcdGeodeticReference) {
        result = new GeodeticToGridTransformation((ILcdGeodeticReference) aSourceReference, (ILcdGridReference) aDestinationReference);
      } else if (aSourceReference instanceof ILcdGeocentricReference) {
        result = new GeocentricToGridTransformation((ILcdGeocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference);
      } else if (aSourceReference instanceof ILcdTopocentricReference) {
        result = new TopocentricGridTransformation((ILcdTopocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference);
      } else if (aSourceReference instanceof ILcdGeoidReference) {
        result = new GeoidToGridTransformation((ILcdGeoidReference) aSourceReference, (ILcdGridReference) aDestinationReference);
      } else if (aSourceReference instanceof TLcdCartesianReference) {
        // A TLcdCartesianReference source maps onto a grid destination without any change to its
        // coordinates.
        result = new Identity2DTransformation();
      } else if (aSourceReference != null && (aSourceReference == aDestinationReference || aSourceReference.equals(aDestinationReference))) {
        result = new Identity2DTransformation();
      } else {
        throw new IllegalArgumentException("Unknown reference: " + aSourceReference);
      }
    } else if (aDestinationReference != null && (aDestinationReference == aSourceReference || aDestinationReference.equals(aSourceReference))) {
      result = new Identity2DTransformation();
    } else {
      throw new IllegalArgumentException("Unsupported reference: " + aDestinationReference);
    }
    return result;
  }

  /**
   * Creates an object that implements a 3D transformation between the given source and destination references.
   * <p/>
   * Currently the following combinations for the given references are supported:
   * <ul>
   * <li>source - object implements {@link com.luciad.reference.ILcdGridReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeodeticReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeodeticReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeodeticReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeodeticReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeodeticReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdTopocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeodeticReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeoidReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdTopocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdTopocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdTopocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdTopocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdTopocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeodeticReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdTopocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeoidReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdTopocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeodeticReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeocentricReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeoidReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGridReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGridReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeodeticReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGridReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdTopocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGridReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeoidReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeoidReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGridReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeoidReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeoidReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeodeticReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeoidReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdTopocentricReference}</li>
   * <li>source - object implements {@link com.luciad.reference.ILcdGeoidReference}, <br>
   * destination - object implements {@link com.luciad.reference.ILcdGeoidReference}</li>
   * <li>source and destination - equal, non-null objects</li>
   * </ul>
   * <p/>
   *
   * @param aSourceReference      the given object reference for the source model 3D reference frame.
   * @param aDestinationReference the given object reference for the destination model 3D reference frame.
   * @return the created transformation instance.
   */
  public static Transformation3D createTransformation3D(Object aSourceReference,
                                                        Object aDestinationReference) {
    // Source branches are tested in a fixed order: grid, geodetic, geocentric, topocentric, geoid.
    // A reference that implements more than one of these interfaces takes the first branch that
    // matches, so reordering the tests changes which transformation is built.
    Transformation3D result;
    boolean inverse;
    if (aSourceReference instanceof ILcdGridReference) {
      if (aDestinationReference instanceof ILcdGridReference) {
        result = new GridToGridTransformation((ILcdGridReference) aSourceReference, (ILcdGridReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeodeticReference) {
        // No grid-to-geodetic class is used: the geodetic-to-grid transformation is built with the
        // two references swapped, and the inverse flag makes the final wrapper run it backwards.
        result = new GeodeticToGridTransformation((ILcdGeodeticReference) aDestinationReference, (ILcdGridReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference instanceof ILcdGeocentricReference) {
        result = new GeocentricToGridTransformation((ILcdGeocentricReference) aDestinationReference, (ILcdGridReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference instanceof ILcdTopocentricReference) {
        result = new TopocentricGridTransformation((ILcdTopocentricReference) aDestinationReference, (ILcdGridReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference instanceof ILcdGeoidReference) {
        result = new GeoidToGridTransformation((ILcdGeoidReference) aDestinationReference, (ILcdGridReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference != null && (aDestinationReference == aSourceReference || aDestinationReference.equals(aSourceReference))) {
        result = new Identity3DTransformation();
        inverse = false;
      } else {
        throw new IllegalArgumentException("Unknown reference: " + aDestinationReference);
      }
    } else if (aSourceReference instanceof ILcdGeodeticReference) {
      if (aDestinationReference instanceof ILcdGridReference) {
        result = new GeodeticToGridTransformation((ILcdGeodeticReference) aSourceReference, (ILcdGridReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeodeticReference) {
        result = new GeodeticToGeodeticTransformation((ILcdGeodeticReference) aSourceReference, (ILcdGeodeticReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeocentricReference) {
        result = new GeodeticToGeocentricTransformation((ILcdGeodeticReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdTopocentricReference) {
        result = new GeodeticToTopocentricTransformation((ILcdGeodeticReference) aSourceReference, (ILcdTopocentricReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeoidReference) {
        result = new GeoidToGeodeticTransformation((ILcdGeoidReference) aDestinationReference, (ILcdGeodeticReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference != null && (aDestinationReference == aSourceReference || aDestinationReference.equals(aSourceReference))) {
        result = new Identity3DTransformation();
        inverse = false;
      } else {
        throw new IllegalArgumentException("Unknown reference: " + aDestinationReference);
      }
    } else if (aSourceReference instanceof ILcdGeocentricReference) {
      if (aDestinationReference instanceof ILcdGridReference) {
        result = new GeocentricToGridTransformation((ILcdGeocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeodeticReference) {
        result = new GeodeticToGeocentricTransformation((ILcdGeodeticReference) aDestinationReference, (ILcdGeocentricReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference instanceof ILcdGeocentricReference) {
        result = new GeocentricToGeocentricTransformation((ILcdGeocentricReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdTopocentricReference) {
        result = new TopocentricToGeocentricTransformation((ILcdTopocentricReference) aDestinationReference, (ILcdGeocentricReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference instanceof ILcdGeoidReference) {
        result = new GeoidToGeocentricTransformation((ILcdGeoidReference) aDestinationReference, (ILcdGeocentricReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference != null && (aDestinationReference == aSourceReference || aDestinationReference.equals(aSourceReference))) {
        result = new Identity3DTransformation();
        inverse = false;
      } else {
        throw new IllegalArgumentException("Unknown reference: " + aDestinationReference);
      }
    } else if (aSourceReference instanceof ILcdTopocentricReference) {
      if (aDestinationReference instanceof ILcdGridReference) {
        result = new TopocentricGridTransformation((ILcdTopocentricReference) aSourceReference, (ILcdGridReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeodeticReference) {
        result = new GeodeticToTopocentricTransformation((ILcdGeodeticReference) aDestinationReference, (ILcdTopocentricReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference instanceof ILcdGeocentricReference) {
        result = new TopocentricToGeocentricTransformation((ILcdTopocentricReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdTopocentricReference) {
        result = new TopocentricToTopocentricTransformation((ILcdTopocentricReference) aSourceReference, (ILcdTopocentricReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeoidReference) {
        result = new GeoidToTopocentricTransformation((ILcdGeoidReference) aDestinationReference, (ILcdTopocentricReference) aSourceReference);
        inverse = true;
      } else if (aDestinationReference != null && (aDestinationReference == aSourceReference || aDestinationReference.equals(aSourceReference))) {
        result = new Identity3DTransformation();
        inverse = false;
      } else {
        throw new IllegalArgumentException("Unknown reference: " + aDestinationReference);
      }
    } else if (aSourceReference instanceof ILcdGeoidReference) {
      if (aDestinationReference instanceof ILcdGridReference) {
        result = new GeoidToGridTransformation((ILcdGeoidReference) aSourceReference, (ILcdGridReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeodeticReference) {
        result = new GeoidToGeodeticTransformation((ILcdGeoidReference) aSourceReference, (ILcdGeodeticReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeocentricReference) {
        result = new GeoidToGeocentricTransformation((ILcdGeoidReference) aSourceReference, (ILcdGeocentricReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdTopocentricReference) {
        result = new GeoidToTopocentricTransformation((ILcdGeoidReference) aSourceReference, (ILcdTopocentricReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference instanceof ILcdGeoidReference) {
        result = new GeoidToGeoidTransformation((ILcdGeoidReference) aSourceReference, (ILcdGeoidReference) aDestinationReference);
        inverse = false;
      } else if (aDestinationReference != null && (aDestinationReference == aSourceReference || aDestinationReference.equals(aSourceReference))) {
        result = new Identity3DTransformation();
        inverse = false;
      } else {
        throw new IllegalArgumentException("Unknown reference: " + aDestinationReference);
      }
    } else if (aSourceReference != null && (aSourceReference == aDestinationReference || aSourceReference.equals(aDestinationReference))) {
      result = new Identity3DTransformation();
      inverse = false;
    } else {
      throw new IllegalArgumentException("Unknown reference: " + aSourceReference);
    }
    // Only the reverse-direction pairings set inverse; they wrap the forward transformation so
    // callers always get source-to-destination behaviour.
    return inverse ? new InverseTransformation3D(result) : result;
  }

  /**
   * Turns a transformation around by swapping each forward call with its reverse on the delegate.
   * This is how createTransformation3D serves pairings that only exist in the other direction.
   */
  private static class InverseTransformation3D implements Transformation3D {

    private Transformation3D delegate;

    public InverseTransformation3D(Transformation3D aDelegate) {
      delegate = aDelegate;
    }

    /**
     * The point given as source of this wrapper is the destination of the delegate, so it goes
     * through the delegate's reverse method.
     */
    @Override
    public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
      delegate.destinationPoint2sourceSFCT(aSourcePoint, aDestinationPointSFCT);
    }

    @Override
    public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      delegate.sourcePoint2destinationSFCT(aDestinationPoint, aSourcePointSFCT);
    }

    /**
     * Bounds go through the delegate's reverse method, so an undefined bounds check is the
     * delegate's own.
     */
    @Override
    public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws
                                                                                                                   TLcdNoBoundsException {
      delegate.destinationBounds2sourceSFCT(aSourceBounds, aDestinationBoundsSFCT);
    }

    @Override
    public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws
                                                                                                                    TLcdNoBoundsException {
      delegate.sourceBounds2destinationSFCT(aDestinationBounds, aSourceBoundsSFCT);
    }

    /**
     * super.clone copies the delegate field as is. The delegate is then cloned too, so the copy
     * and the original never share one delegate. A null delegate stays null.
     */
    public InverseTransformation3D deepCopy() {
      try {
        InverseTransformation3D clone = (InverseTransformation3D) super.clone();
        clone.delegate = delegate == null ? null : (Transformation3D) delegate.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        // The checked exception becomes unchecked, so deepCopy can be called without a throws
        // clause.
        throw new RuntimeException("Cloning is not supported for this object : " + this);
      }
    }

    @Override
    public Object clone() {
      return deepCopy();
    }
  }

  /**
   * Passes coordinates through unchanged. It is used only when both references are the same, or
   * when the source is a TLcdCartesianReference.
   */
  private static class Identity2DTransformation implements Transformation2D {

    @Override
    public void sourcePoint2destination2D(ILcdPoint aSourcePoint, ILcd2DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
      // move2D sets X and Y only; any Z already in the destination point is left as it was.
      aDestinationPointSFCT.move2D(aSourcePoint);
    }

    @Override
    public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      // The reverse direction copies all three coordinates into a 3D point, as the interface
      // requires.
      aSourcePointSFCT.move3D(aDestinationPoint);
    }

    @Override
    public void sourceBounds2destination2D(ILcdBounds aSourceBounds, ILcd2DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
      // Undefined bounds are rejected before anything is copied, so the output bounds are never
      // partly changed.
      if (!aSourceBounds.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      // Location, width and height are copied. In 2D there is no depth to carry over.
      aDestinationBoundsSFCT.move2D(aSourceBounds.getLocation());
      aDestinationBoundsSFCT.setWidth(aSourceBounds.getWidth());
      aDestinationBoundsSFCT.setHeight(aSourceBounds.getHeight());
    }

    @Override
    public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
      if (!aDestinationBounds.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      // Depth is copied as well, because the source side of this interface takes 3D bounds.
      aSourceBoundsSFCT.move3D(aDestinationBounds.getLocation());
      aSourceBoundsSFCT.setWidth(aDestinationBounds.getWidth());
      aSourceBoundsSFCT.setHeight(aDestinationBounds.getHeight());
      aSourceBoundsSFCT.setDepth(aDestinationBounds.getDepth());
    }

    /**
     * The class has no fields, so the shallow copy from super.clone is complete.
     */
    public Identity2DTransformation copy() {
      try {
        return (Identity2DTransformation) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cloning is not supported for this object : " + this);
      }
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

  /**
   * Passes coordinates through unchanged in both directions. It is used when source and
   * destination are the same.
   */
  private static class Identity3DTransformation implements Transformation3D {

    @Override
    public boolean isIdentity() {
      return true;
    }

    @Override
    public void sourcePoint2destinationSFCT(ILcdPoint aSourcePoint, ILcd3DEditablePoint aDestinationPointSFCT) throws TLcdOutOfBoundsException {
      aDestinationPointSFCT.move3D(aSourcePoint);
    }

    @Override
    public void destinationPoint2sourceSFCT(ILcdPoint aDestinationPoint, ILcd3DEditablePoint aSourcePointSFCT) throws TLcdOutOfBoundsException {
      aSourcePointSFCT.move3D(aDestinationPoint);
    }

    @Override
    public void sourceBounds2destinationSFCT(ILcdBounds aSourceBounds, ILcd3DEditableBounds aDestinationBoundsSFCT) throws TLcdNoBoundsException {
      if (!aSourceBounds.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      // Location, width, height and depth are copied, so the output holds the same box as the
      // input.
      aDestinationBoundsSFCT.move3D(aSourceBounds.getLocation());
      aDestinationBoundsSFCT.setWidth(aSourceBounds.getWidth());
      aDestinationBoundsSFCT.setHeight(aSourceBounds.getHeight());
      aDestinationBoundsSFCT.setDepth(aSourceBounds.getDepth());
    }

    @Override
    public void destinationBounds2sourceSFCT(ILcdBounds aDestinationBounds, ILcd3DEditableBounds aSourceBoundsSFCT) throws TLcdNoBoundsException {
      if (!aDestinationBounds.isDefined()) {
        throw new TLcdNoBoundsException("Source bounds are undefined");
      }
      aSourceBoundsSFCT.move3D(aDestinationBounds.getLocation());
      aSourceBoundsSFCT.setWidth(aDestinationBounds.getWidth());
      aSourceBoundsSFCT.setHeight(aDestinationBounds.getHeight());
      aSourceBoundsSFCT.setDepth(aDestinationBounds.getDepth());
    }

    /**
     * There is no state to copy, so the shallow clone is complete.
     */
    public Identity3DTransformation copy() {
      try {
        return (Identity3DTransformation) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException("Cloning is not supported for this object : " + this);
      }
    }

    @Override
    public Object clone() {
      return copy();
    }
  }

}
