/*
 * Builds objects that convert coordinates between reference kinds: projected, geographic,
 * geocentric, topocentric, grid and Cartesian. createReferenceConverter picks a concrete
 * transformer from the runtime types of two references. When only a transformer for the opposite
 * direction exists, it builds that one with the references swapped and wraps it in
 * InvertedTransformation. createModelConverter does the same for a model and a view reference
 * without any inversion, and both fall back to identity objects when the references are equal.
 * Other methods create ModelXYWorldTransformation instances by class, a topocentric ellipsoid
 * transformation, a unit direction for a transformed offset, and composite, wrapped and matrix
 * transformations.
 */
package com.luciad.internal.transform;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.reference.MultiAxesCartesianReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeocentricModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.GridModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.reference.TLcdCartesianReference;
import com.luciad.reference.TLcdXYModelReference;
import com.luciad.reference.TopocentricModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.EllipsoidalTransformation;
import com.luciad.transformation.MatrixTopocentricTransformation;
import com.luciad.transformation.ModelXYTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeocentric2Grid;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.transformation.TLcdGrid2Grid;
import com.luciad.transformation.TLcdIdentityModelXYWorldTransformation;
import com.luciad.transformation.TLcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdTopocentric2Grid;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ViewReference;

import java.util.Collection;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Final with a private constructor, so it offers only static methods, none of which keep state
 * between calls.
 */
public final class TransformFactory {

  /**
   * Do not allow instantiation.
   */
  private TransformFactory() {
  }

  /**
   * Returns <code>true</code> if the given model references are compatible and can be used together
   * to create a transformation, either directly, or through conversion.
   *
   * @param aModelReference the first reference
   * @param bModelReference the second reference
   * @return <code>true</code> if the given model references are compatible and can be used together
   *         to create a transformation, either directly, or through conversion.
   */
  public static boolean isCompatibleReference(Object aModelReference, Object bModelReference) {
    // Any of the five geodetic kinds, or null, makes the pair compatible whatever the second
    // reference is. A TLcdCartesianReference needs a TLcdCartesianReference or
    // MultiAxesCartesianReference partner, and every other type counts only if it equals the
    // second reference. The null test comes before the final equals call, so short-circuiting
    // keeps that call from running on null. Example: a GridModelReference first and a String
    // second still gives true.
    return aModelReference instanceof ProjectedModelReference ||
           aModelReference instanceof GeographicModelReference ||
           aModelReference instanceof GeocentricModelReference ||
           aModelReference instanceof TopocentricModelReference ||
           aModelReference instanceof GridModelReference ||
           aModelReference == null ||
           (aModelReference instanceof TLcdCartesianReference &&
            (bModelReference instanceof TLcdCartesianReference || bModelReference instanceof MultiAxesCartesianReference)) ||
           aModelReference.equals(bModelReference);
  }

  /**
   * Creates a <code>ModelXYWorldTransformation</code> of the given type.
   *
   * @param aTransformationClass the type of the transformation
   *
   * @return a <code>ModelXYWorldTransformation</code> of the given type.
   *
   * @throws InstantiationException if the <code>ModelXYWorldTransformation</code> cannot be
   *                                instantiated.
   * @throws IllegalAccessException If a <code>ModelXYWorldTransformation</code> cannot be
   *                                instantiated.
   */
  public static ILcdModelXYWorldTransformation createTransformation(Class aTransformationClass) throws InstantiationException, IllegalAccessException {
    // Known classes are instantiated directly, any other class through reflection
    if (TLcdDefaultModelXYWorldTransformation.class.equals(aTransformationClass)) {
      // Classes are matched with equals, so only exact types match; a subclass of any listed class
      // skips these branches and goes through reflection.
      return new TLcdDefaultModelXYWorldTransformation();
    } else if (TLcdGeodetic2Grid.class.equals(aTransformationClass)) {
      return new TLcdGeodetic2Grid();
    } else if (TLcdGrid2Grid.class.equals(aTransformationClass)) {
      return new TLcdGrid2Grid();
    } else if (TLcdGeocentric2Grid.class.equals(aTransformationClass)) {
      return new TLcdGeocentric2Grid();
    } else if (TLcdTopocentric2Grid.class.equals(aTransformationClass)) {
      return new TLcdTopocentric2Grid();
    } else if (TLcdModelXYWorldTransformation.class.equals(aTransformationClass)) {
      return new TLcdModelXYWorldTransformation();
    } else if (TLcdIdentityModelXYWorldTransformation.class.equals(aTransformationClass)) {
      return new TLcdIdentityModelXYWorldTransformation();
    } else {
      // Class.newInstance needs an accessible no-argument constructor and throws
      // InstantiationException or IllegalAccessException otherwise. A class that does not
      // implement ILcdModelXYWorldTransformation fails the cast with ClassCastException, and a
      // null class, matching no branch above, ends here with NullPointerException.
      return (ILcdModelXYWorldTransformation) aTransformationClass.newInstance();
    }
  }

  /**
   * Creates an <code>EllipsoidalTransformation</code> based on the given model reference.
   *
   * @param aModelReference the model reference to base the <code>EllipsoidalTransformation</code>
   *                        on.
   *
   * @return an <code>EllipsoidalTransformation</code> based on the given <code>ModelReference</code>.
   */
  public static EllipsoidalTransformation createEllipsoidTransformation(TopocentricModelReference aModelReference) {
    GeodeticDatum geodeticDatum = aModelReference.getDatum();
    Ellipsoid ellipsoid = geodeticDatum.getEllipsoid();
    ILcdPoint origin = aModelReference.getOrigin();
    // When the datum defines a height offset, it is sampled at the origin's x and y, and a
    // non-zero value raises the origin by that amount along z. Example: an offset of 12.5 at
    // origin (4.0, 51.0, 0.0) gives (4.0, 51.0, 12.5).
    if (geodeticDatum.hasHeightOffset()) {
      double heightOffset = geodeticDatum.getHeightOffset(origin.getX(), origin.getY());
      if (heightOffset != 0) {
        // The shift is applied to the point returned by cloneAs3DEditablePoint, not to the point
        // the reference returned, and a zero offset skips this step entirely.
        ILcd3DEditablePoint editablePoint3D = origin.cloneAs3DEditablePoint();
        editablePoint3D.translate3D(0, 0, heightOffset);
        origin = editablePoint3D;
      }
    }
    // The possibly raised origin and the datum's ellipsoid define the resulting topocentric
    // transformation.
    return new MatrixTopocentricTransformation(ellipsoid, origin);
  }

  /**
   * Creates a transformer between a ModelReference and a ViewReference.
   *
   * @param aModelReference the source reference.
   * @param aViewReference  the target reference.
   *
   * @return a new analytical transformer.
   */
  public static PointTransformer createModelConverter(ILcdModelReference aModelReference, ViewReference aViewReference) {
    PointTransformer result;

    // The view reference type is tested first: only a ProjectedModelReference view gets the
    // geodetic model branches below, each building a transformer from the model kind to the
    // projected view.
    if (aViewReference instanceof ProjectedModelReference) {
      if (aModelReference instanceof ProjectedModelReference) {
        result = new ProjectedToProjectedTransformer((ProjectedModelReference) aModelReference, (ProjectedModelReference) aViewReference);
      } else if (aModelReference instanceof GeographicModelReference) {
        result = new GeographicToProjectedTransformer((GeographicModelReference) aModelReference, (ProjectedModelReference) aViewReference);
      } else if (aModelReference instanceof GeocentricModelReference) {
        result = new GeocentricToProjectedTransformer((GeocentricModelReference) aModelReference, (ProjectedModelReference) aViewReference);
      } else if (aModelReference instanceof TopocentricModelReference) {
        result = new TopocentricToProjectedTransformer((TopocentricModelReference) aModelReference, (ProjectedModelReference) aViewReference);
      } else if (aModelReference instanceof GridModelReference) {
        result = new GridToProjectedTransformer((GridModelReference) aModelReference, (ProjectedModelReference) aViewReference);
      } else if (aModelReference instanceof TLcdXYModelReference) {
        // A TLcdXYModelReference model on a projected view is passed through unchanged, with no
        // conversion.
        result = new IdentityTransformer();
      } else if (aModelReference != null && (aModelReference == aViewReference || aModelReference.equals(aViewReference))) {
        result = new IdentityTransformer();
      } else {
        throw new IllegalArgumentException("Unknown reference: " + aModelReference);
      }
    } else if (aModelReference instanceof TLcdCartesianReference) {
      if (aViewReference instanceof TLcdCartesianReference) {
        result = new CartesianTransformation((TLcdCartesianReference) aModelReference, (TLcdCartesianReference) aViewReference);
      } else if (aViewReference instanceof MultiAxesCartesianReference) {
        result = new CartesianTransformation((TLcdCartesianReference) aModelReference, (MultiAxesCartesianReference) aViewReference);
      } else {
        throw new IllegalArgumentException(
                "Unknown reference: " + aViewReference + " (can only convert TLcdCartesianReference to other TLcdCartesianReference or TLcdCartesianWorldReferences)");
      }
    } else if (aViewReference != null && (aViewReference == aModelReference || aViewReference.equals(aModelReference))) {
      result = new IdentityTransformer();
    } else {
      throw new IllegalArgumentException("Unsupported reference: " + aViewReference);
    }

    return result;
  }

  /**
   * Creates an analytical transformation between the two given geodetic references.
   *
   * @param aReference1 the source reference.
   * @param aReference2 the target reference.
   *
   * @return an analytical transformer.
   */
  public static PointTransform createReferenceConverter(Object aReference1, Object aReference2) {
    // Set when the transformer below is built for the opposite direction, with the two references
    // swapped in its constructor, so it must be inverted before returning.
    boolean inverseTransform = false;
    PointTransform transform;

    // The outer chain dispatches on the source reference and each inner chain on the target; the
    // first instanceof that matches wins, so the order of the tests decides for any object
    // matching more than one.
    if (aReference1 instanceof ProjectedModelReference) {
      if (aReference2 instanceof ProjectedModelReference) {
        transform = new ProjectedToProjectedTransformer((ProjectedModelReference) aReference1, (ProjectedModelReference) aReference2);
      } else if (aReference2 instanceof GeographicModelReference) {
        // No projected-to-geographic transformer is built here; GeographicToProjectedTransformer
        // is built from geographic to projected and then inverted, so its inverse methods map
        // aReference1 points into aReference2.
        inverseTransform = true;
        transform = new GeographicToProjectedTransformer((GeographicModelReference) aReference2, (ProjectedModelReference) aReference1);
      } else if (aReference2 instanceof GeocentricModelReference) {
        inverseTransform = true;
        transform = new GeocentricToProjectedTransformer((GeocentricModelReference) aReference2, (ProjectedModelReference) aReference1);
      } else if (aReference2 instanceof TopocentricModelReference) {
        inverseTransform = true;
        transform = new TopocentricToProjectedTransformer((TopocentricModelReference) aReference2, (ProjectedModelReference) aReference1);
      } else if (aReference2 instanceof GridModelReference) {
        inverseTransform = true;
        transform = new GridToProjectedTransformer((GridModelReference) aReference2, (ProjectedModelReference) aReference1);
      } else if (aReference2 != null && (aReference2 == aReference1 || aReference2.equals(aReference1))) {
        transform = new IdentityTransformation();
      } else {
        throw new IllegalArgumentException("Unsupported reference: " + aReference2);
      }
    } else if (aReference1 instanceof GeographicModelReference) {
      if (aReference2 instanceof ProjectedModelReference) {
        transform = new GeographicToProjectedTransformer((GeographicModelReference) aReference1, (ProjectedModelReference) aReference2);
      } else if (aReference2 instanceof GeographicModelReference) {
        // Same-kind pairs, such as geographic to geographic, get a direct transformer and are
        // never inverted.
        transform = new GeographicToGeographicTransformer((GeographicModelReference) aReference1, (GeographicModelReference) aReference2);
      } else if (aReference2 instanceof GeocentricModelReference) {
        transform = new GeographicToGeocentricTransformer((GeographicModelReference) aReference1, (GeocentricModelReference) aReference2);
      } else if (aReference2 instanceof TopocentricModelReference) {
        transform = new GeographicToTopocentricTransformer((GeographicModelReference) aReference1, (TopocentricModelReference) aReference2);
      } else if (aReference2 instanceof GridModelReference) {
        inverseTransform = true;
        transform = new GridToGeographicTransformer((GridModelReference) aReference2, (GeographicModelReference) aReference1);
      } else if (aReference2 != null && (aReference2 == aReference1 || aReference2.equals(aReference1))) {
        transform = new IdentityTransformation();
      } else {
        throw new IllegalArgumentException("Unsupported reference: " + aReference2);
      }
    } else if (aReference1 instanceof GeocentricModelReference) {
      if (aReference2 instanceof ProjectedModelReference) {
        transform = new GeocentricToProjectedTransformer((GeocentricModelReference) aReference1, (ProjectedModelReference) aReference2);
      } else if (aReference2 instanceof GeographicModelReference) {
        // Geocentric points are mapped to geographic ones through the inverse of the
        // geographic-to-geocentric transformer.
        inverseTransform = true;
        transform = new GeographicToGeocentricTransformer((GeographicModelReference) aReference2, (GeocentricModelReference) aReference1);
      } else if (aReference2 instanceof GeocentricModelReference) {
        transform = new GeocentricToGeocentricTransformer((GeocentricModelReference) aReference1, (GeocentricModelReference) aReference2);
      } else if (aReference2 instanceof TopocentricModelReference) {
        inverseTransform = true;
        transform = new TopocentricToGeocentricTransformer((TopocentricModelReference) aReference2, (GeocentricModelReference) aReference1);
      } else if (aReference2 instanceof GridModelReference) {
        inverseTransform = true;
        transform = new GridToGeocentricTransformer((GridModelReference) aReference2, (GeocentricModelReference) aReference1);
      } else if (aReference2 != null && (aReference2 == aReference1 || aReference2.equals(aReference1))) {
        transform = new IdentityTransformation();
      } else {
        throw new IllegalArgumentException("Unsupported reference: " + aReference2);
      }
    } else if (aReference1 instanceof TopocentricModelReference) {
      if (aReference2 instanceof ProjectedModelReference) {
        transform = new TopocentricToProjectedTransformer((TopocentricModelReference) aReference1, (ProjectedModelReference) aReference2);
      } else if (aReference2 instanceof GeographicModelReference) {
        inverseTransform = true;
        transform = new GeographicToTopocentricTransformer((GeographicModelReference) aReference2, (TopocentricModelReference) aReference1);
      } else if (aReference2 instanceof GeocentricModelReference) {
        // Topocentric to geocentric has a direct transformer, while geographic and grid targets
        // reuse the opposite-direction classes, inverted.
        transform = new TopocentricToGeocentricTransformer((TopocentricModelReference) aReference1, (GeocentricModelReference) aReference2);
      } else if (aReference2 instanceof TopocentricModelReference) {
        transform = new TopocentricToTopocentricTransformer((TopocentricModelReference) aReference1, (TopocentricModelReference) aReference2);
      } else if (aReference2 instanceof GridModelReference) {
        inverseTransform = true;
        transform = new GridToTopocentricTransformer((GridModelReference) aReference2, (TopocentricModelReference) aReference1);
      } else if (aReference2 != null && (aReference2 == aReference1 || aReference2.equals(aReference1))) {
        transform = new IdentityTransformation();
      } else {
        throw new IllegalArgumentException("Unsupported reference: " + aReference2);
      }
    } else if (aReference1 instanceof GridModelReference) {
      // Grid sources have a direct transformer for each of the five target kinds, so nothing in
      // this branch sets inverseTransform.
      if (aReference2 instanceof ProjectedModelReference) {
        transform = new GridToProjectedTransformer((GridModelReference) aReference1, (ProjectedModelReference) aReference2);
      } else if (aReference2 instanceof GeographicModelReference) {
        transform = new GridToGeographicTransformer((GridModelReference) aReference1, (GeographicModelReference) aReference2);
      } else if (aReference2 instanceof GeocentricModelReference) {
        transform = new GridToGeocentricTransformer((GridModelReference) aReference1, (GeocentricModelReference) aReference2);
      } else if (aReference2 instanceof TopocentricModelReference) {
        transform = new GridToTopocentricTransformer((GridModelReference) aReference1, (TopocentricModelReference) aReference2);
      } else if (aReference2 instanceof GridModelReference) {
        transform = new GridToGridTransformer((GridModelReference) aReference1, (GridModelReference) aReference2);
      } else if (aReference2 != null && (aReference2 == aReference1 || aReference2.equals(aReference1))) {
        transform = new IdentityTransformation();
      } else {
        throw new IllegalArgumentException("Unsupported reference: " + aReference2);
      }
    } else if (aReference1 instanceof TLcdCartesianReference) {
      // Cartesian sources accept only Cartesian or MultiAxesCartesianReference targets, and
      // CartesianTransformation handles both in the forward direction.
      if (aReference2 instanceof TLcdCartesianReference) {
        transform = new CartesianTransformation((TLcdCartesianReference) aReference1, (TLcdCartesianReference) aReference2);
      } else if (aReference2 instanceof MultiAxesCartesianReference) {
        transform = new CartesianTransformation((TLcdCartesianReference) aReference1, (MultiAxesCartesianReference) aReference2);
      } else {
        throw new IllegalArgumentException(
                "Unsupported reference: " + aReference2 + " (can only convert TLcdCartesianReference to other TLcdCartesianReference or TLcdMultiAxesCartesianReference)");
      }
    } else if (aReference1 instanceof MultiAxesCartesianReference) {
      // A MultiAxesCartesianReference can only be a source toward a TLcdCartesianReference; the
      // Cartesian transformation is built the other way and then inverted.
      if (aReference2 instanceof TLcdCartesianReference) {
        inverseTransform = true;
        transform = new CartesianTransformation((TLcdCartesianReference) aReference2, (MultiAxesCartesianReference) aReference1);
      } else {
        throw new IllegalArgumentException("Unsupported reference: " + aReference2 + " (can only convert TLcdMultiAxesCartesianReference to TLcdCartesianReference)");
      }
    } else if (aReference1 != null && (aReference1 == aReference2 || aReference1.equals(aReference2))) {
      transform = new IdentityTransformation();
    } else {
      throw new IllegalArgumentException("Unknown reference: " + aReference1);
    }

    // Wrapping swaps forward and inverse. Example: projected to geocentric builds
    // GeocentricToProjectedTransformer, and forwardPoint3D on the wrapper then calls its
    // inversePoint3D.
    if (inverseTransform) {
      return new InvertedTransformation(transform);
    } else {
      return transform;
    }
  }

  /**
   * Same as transformOffset, but an out-of-bounds failure sets the result to (0, 0, 0) instead of
   * throwing. That is the same value a degenerate offset yields, so callers cannot tell the two
   * apart; other exceptions still propagate.
   */
  public static void transformOffsetSafely(ModelXYTransformation aXYTransformation, ILcdPoint aOrigin, ILcdPoint aOffset, ILcd3DEditablePoint aResultPoint) {
    try {
      transformOffset(aXYTransformation, aOrigin, aOffset, aResultPoint);
    } catch (TLcdOutOfBoundsException e) {
      aResultPoint.move3D(0, 0, 0);
    }
  }

  /**
   * Transforms an offset and models its impact by rotating at the origin.
   *
   * @param aXYTransformation the transformation to apply.
   * @param aOrigin           the origin of the offset.
   * @param aOffset           the offset.
   * @param aResultPoint      the 'rotated' offset.
   *
   * @throws ConversionException if the transformation fails.
   */
  public static void transformOffset(ModelXYTransformation aXYTransformation, ILcdPoint aOrigin, ILcdPoint aOffset, ILcd3DEditablePoint aResultPoint) throws TLcdOutOfBoundsException {

    // A null transformation, or a ReferenceTransformer whose source and target references are
    // equal, counts as no transformation. In that case the offset is copied as is and, unlike in
    // the other branch, is not normalized to length 1.
    if (aXYTransformation == null ||
        (aXYTransformation instanceof ReferenceTransformer &&
         ((ReferenceTransformer) aXYTransformation).getSourceReference().equals(((ReferenceTransformer) aXYTransformation)
            .getTargetReference()))) { // there is no transformation

      // result point = offset
      aResultPoint.move3D(aOffset);

    } else {  // there is a transformation

      // remember the origin
      Point3D originWorld = new Point3D();
      // The origin is mapped to world coordinates first. Because the move3D arguments below are
      // also read before aResultPoint changes, aResultPoint may be the same object as aOrigin or
      // aOffset.
      aXYTransformation.inverseTransformPoint3D(aOrigin, originWorld);

      // model the translation of the offset relative to the origin
      aResultPoint.move3D(aOrigin.getX() + aOffset.getX(),
                          aOrigin.getY() + aOffset.getY(),
                          aOrigin.getZ() + aOffset.getZ());

      // The tip goes through the same inverse mapping as the origin, with aResultPoint used as
      // both source and destination.
      aXYTransformation.inverseTransformPoint3D(aResultPoint, aResultPoint);

      // 'rotate' the offset at the origin
      aResultPoint.translate3D(-originWorld.getX(),
                               -originWorld.getY(),
                               -originWorld.getZ());

      // Euclidean length of that vector; for example, (3, 4, 0) has length 5 and is normalized
      // below to (0.6, 0.8, 0).
      double length = Math.sqrt(aResultPoint.getX() * aResultPoint.getX() +
                                aResultPoint.getY() * aResultPoint.getY() +
                                aResultPoint.getZ() * aResultPoint.getZ());

      // A square root is never negative, so this test catches a zero vector, which is left as (0,
      // 0, 0) rather than divided by zero.
      if (length <= 0) { // degenerate offset
        aResultPoint.move3D(0, 0, 0);
      } else {
        // normalize 'offset' to 1
        aResultPoint.move3D(aResultPoint.getX() / length,
                            aResultPoint.getY() / length,
                            aResultPoint.getZ() / length);
      }

    }
  }

  /**
   * The varargs array is handed to CompositeTransformation as given.
   */
  public static ModelXYTransformation createCompositeTransformation(ModelXYTransformation... aTransformations) {
    return new CompositeTransformation(aTransformations);
  }

  public static ModelXYTransformation createCompositeFromCollection(Collection<ModelXYTransformation> aTranformations) {
    // toArray fills a new array in the collection's iteration order; an empty collection gives an
    // empty array.
    return createCompositeTransformation(aTranformations.toArray(new ModelXYTransformation[0]));
  }

  /**
   * Like the matrix factory below, returns the new object typed only as ModelXYTransformation.
   */
  public static ModelXYTransformation createWrappedTransformation(ModelXYTransformation wrapped) {
    return new WrappedTransformation(wrapped);
  }

  public static ModelXYTransformation createMatrixTransformation(Matrix4d matrix4d) {
    return new MatrixTransformation(matrix4d);
  }

}
