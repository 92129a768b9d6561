/*
 * Builds a feature-carrying counterpart of a shape: createFeaturedShape snapshots the features of
 * a separate ILcdFeatured source into a TLcdFeatureArray, picks a Featured shape class by testing
 * the shape's runtime type in a fixed order, and constructs it from the shape and that array.
 * Complex polygons of unlisted classes are classified by their first polygon. After construction,
 * verifyFeatureCopy compares the new object's features with the source and only logs a mismatch.
 * Unsupported shape types yield null, and the class keeps no state besides its logger.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.shape.MeridianShape;
import com.luciad.internal.lucy.addons.drawing.shape.NorthArrowPoint;
import com.luciad.internal.lucy.addons.drawing.shape.ParallelShape;
import com.luciad.internal.lucy.shape.LonLatComplexPolygon;
import com.luciad.internal.lucy.shape.LonLatHeightComplexPolygon;
import com.luciad.internal.lucy.shape.XYComplexPolygon;
import com.luciad.internal.lucy.shape.XYZComplexPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedExtrudedShape;
import com.luciad.internal.lucy.shape.featured.FeaturedComplexPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedComplexPolygon3D;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatArc;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatArcBand;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatBounds;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatBuffer;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatCircle;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatEllipse;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatGeoBuffer;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightBounds;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightBuffer;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightDome;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightPoint;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightPolyline;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightSphere;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatHeightVariableGeoBuffer;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedLonLatPolyline;
import com.luciad.internal.lucy.shape.featured.FeaturedMeridian;
import com.luciad.internal.lucy.shape.featured.FeaturedNorthArrowPointShape;
import com.luciad.internal.lucy.shape.featured.FeaturedParallel;
import com.luciad.internal.lucy.shape.featured.FeaturedShapeList;
import com.luciad.internal.lucy.shape.featured.FeaturedXYArc;
import com.luciad.internal.lucy.shape.featured.FeaturedXYArcBand;
import com.luciad.internal.lucy.shape.featured.FeaturedXYBounds;
import com.luciad.internal.lucy.shape.featured.FeaturedXYCircle;
import com.luciad.internal.lucy.shape.featured.FeaturedXYComplexPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedXYEllipse;
import com.luciad.internal.lucy.shape.featured.FeaturedXYGeoBuffer;
import com.luciad.internal.lucy.shape.featured.FeaturedXYPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedXYPolyline;
import com.luciad.internal.lucy.shape.featured.FeaturedXYText;
import com.luciad.internal.lucy.shape.featured.FeaturedXYZBounds;
import com.luciad.internal.lucy.shape.featured.FeaturedXYZComplexPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedXYZPoint;
import com.luciad.internal.lucy.shape.featured.FeaturedXYZPolygon;
import com.luciad.internal.lucy.shape.featured.FeaturedXYZPolyline;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdShapeList;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatArcBand;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatEllipse;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYArcBand;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYCircle;
import com.luciad.shape.shape2D.TLcdXYEllipse;
import com.luciad.shape.shape2D.TLcdXYGeoBuffer;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape2D.TLcdXYPolyline;
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.shape.shape3D.TLcdExtrudedShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBuffer;
import com.luciad.shape.shape3D.TLcdLonLatHeightDome;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolygon;
import com.luciad.shape.shape3D.TLcdLonLatHeightPolyline;
import com.luciad.shape.shape3D.TLcdLonLatHeightSphere;
import com.luciad.shape.shape3D.TLcdLonLatHeightVariableGeoBuffer;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZPolygon;
import com.luciad.shape.shape3D.TLcdXYZPolyline;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Arrays;

/**
 * A helper class to make a copy of a shape + its features
 */
abstract class ShapeFeatureCopier {

  /**
   * Class-wide logger, used only by verifyFeatureCopy to report feature mismatches, so a bad copy
   * shows up in the log rather than as an exception.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ShapeFeatureCopier.class.getName());

  /**
   * Make a copy of the given shape. Include the features from the contained feature map.
   *
   * @param aFeatured a feature map of the original shape
   * @param aShape    the shape to duplicate
   * @return          the duplicated shape
   */
  public static ILcdShape createFeaturedShape(ILcdFeatured aFeatured, ILcdShape aShape) {
    // Copy the features
    Object[] array = new Object[aFeatured.getFeatureCount()];
    // Reads features by index from 0 to getFeatureCount() - 1, so a source with zero features
    // gives an empty array and thus an empty feature array on the result. The values are not
    // duplicated: each slot holds the same object the source returned.
    for (int fi = 0; fi < array.length; fi++) {
      array[fi] = aFeatured.getFeature(fi);
    }
    // The feature array is built from Arrays.copyOf of the snapshot, a new array of equal length
    // holding the same element references, so later writes to the local array cannot reach it.
    TLcdFeatureArray TLcdFeatureArray = new TLcdFeatureArray(Arrays.copyOf(array, array.length));

    // Stays null when no branch below matches, which is what makes the method return null for
    // unsupported shape types.
    ILcdFeatured featuredShape = null;
    // The first matching instanceof branch wins, so a shape that is an instance of more than one
    // listed type gets the earliest one; a new case for a subclass of a type already listed must
    // go above that type's branch or it will never be reached.
    if (aShape instanceof TLcdLonLatPolygon) {
      // Each branch passes the cast shape and the same feature array instance to the matching
      // Featured constructor.
      featuredShape = new FeaturedLonLatPolygon((TLcdLonLatPolygon) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightPolygon) {
      featuredShape = new FeaturedLonLatHeightPolygon((TLcdLonLatHeightPolygon) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYPolygon) {
      featuredShape = new FeaturedXYPolygon((TLcdXYPolygon) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYZPolygon) {
      featuredShape = new FeaturedXYZPolygon((TLcdXYZPolygon) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatPolyline) {
      featuredShape = new FeaturedLonLatPolyline((TLcdLonLatPolyline) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYPolyline) {
      featuredShape = new FeaturedXYPolyline((TLcdXYPolyline) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightPolyline) {
      featuredShape = new FeaturedLonLatHeightPolyline((TLcdLonLatHeightPolyline) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYZPolyline) {
      featuredShape = new FeaturedXYZPolyline((TLcdXYZPolyline) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatArc) {
      featuredShape = new FeaturedLonLatArc((TLcdLonLatArc) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYArc) {
      featuredShape = new FeaturedXYArc((TLcdXYArc) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYText) {
      featuredShape = new FeaturedXYText((TLcdXYText) aShape, TLcdFeatureArray);
    } else if (aShape instanceof NorthArrowPoint) {
      featuredShape = new FeaturedNorthArrowPointShape((NorthArrowPoint) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatEllipse) {
      featuredShape = new FeaturedLonLatEllipse((TLcdLonLatEllipse) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYEllipse) {
      featuredShape = new FeaturedXYEllipse((TLcdXYEllipse) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatCircle) {
      featuredShape = new FeaturedLonLatCircle((TLcdLonLatCircle) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYCircle) {
      featuredShape = new FeaturedXYCircle((TLcdXYCircle) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightBounds) {
      featuredShape = new FeaturedLonLatHeightBounds((TLcdLonLatHeightBounds) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYZBounds) {
      featuredShape = new FeaturedXYZBounds((TLcdXYZBounds) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightPoint) {
      featuredShape = new FeaturedLonLatHeightPoint((TLcdLonLatHeightPoint) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYZPoint) {
      featuredShape = new FeaturedXYZPoint((TLcdXYZPoint) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatArcBand) {
      featuredShape = new FeaturedLonLatArcBand((TLcdLonLatArcBand) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYArcBand) {
      featuredShape = new FeaturedXYArcBand((TLcdXYArcBand) aShape, TLcdFeatureArray);
    } else if (aShape instanceof ParallelShape) {
      featuredShape = new FeaturedParallel((ParallelShape) aShape, TLcdFeatureArray);
    } else if (aShape instanceof MeridianShape) {
      featuredShape = new FeaturedMeridian((MeridianShape) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatGeoBuffer) {
      featuredShape = new FeaturedLonLatGeoBuffer((TLcdLonLatGeoBuffer) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYGeoBuffer) {
      featuredShape = new FeaturedXYGeoBuffer((TLcdXYGeoBuffer) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatBuffer) {
      featuredShape = new FeaturedLonLatBuffer((TLcdLonLatBuffer) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightBuffer) {
      featuredShape = new FeaturedLonLatHeightBuffer((TLcdLonLatHeightBuffer) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightVariableGeoBuffer) {
      featuredShape = new FeaturedLonLatHeightVariableGeoBuffer((TLcdLonLatHeightVariableGeoBuffer) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightDome) {
      featuredShape = new FeaturedLonLatHeightDome((TLcdLonLatHeightDome) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatHeightSphere) {
      featuredShape = new FeaturedLonLatHeightSphere((TLcdLonLatHeightSphere) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdExtrudedShape) {
      featuredShape = new FeaturedExtrudedShape((TLcdExtrudedShape) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdLonLatBounds) {
      featuredShape = new FeaturedLonLatBounds((TLcdLonLatBounds) aShape, TLcdFeatureArray);
    } else if (aShape instanceof TLcdXYBounds) {
      featuredShape = new FeaturedXYBounds((TLcdXYBounds) aShape, TLcdFeatureArray);
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon complexPolygon = (ILcdComplexPolygon) aShape;

      // Complex polygons are dispatched in two steps: first by the known internal complex polygon
      // classes, then, for any other implementation, by the runtime type of the first contained
      // polygon.
      if (aShape instanceof XYComplexPolygon) {
        featuredShape = new FeaturedXYComplexPolygon(complexPolygon, TLcdFeatureArray);
      } else if (aShape instanceof XYZComplexPolygon) {
        featuredShape = new FeaturedXYZComplexPolygon(complexPolygon, TLcdFeatureArray);
      } else if (aShape instanceof LonLatComplexPolygon) {
        featuredShape = new FeaturedComplexPolygon(complexPolygon, TLcdFeatureArray);
      } else if (aShape instanceof LonLatHeightComplexPolygon) {
        featuredShape = new FeaturedComplexPolygon3D(complexPolygon, TLcdFeatureArray);
      } else {
        // We do not know what we are dealing with, so we'll assign a type based on the type of embedded polygons
        ILcdPolygon sfctPolygon = null;
        // Guards getPolygon(0) against an empty complex polygon; with zero polygons sfctPolygon
        // stays null, every instanceof test below fails, and the XY fallback is used.
        if (complexPolygon.getPolygonCount() > 0) {
          sfctPolygon = complexPolygon.getPolygon(0);
        }
        // Only polygon 0 is inspected, so for example a complex polygon whose first member is a
        // TLcdLonLatPolygon becomes a FeaturedComplexPolygon whatever its other members are.
        if (sfctPolygon instanceof TLcdXYPolygon) {
          featuredShape = new FeaturedXYComplexPolygon(complexPolygon, TLcdFeatureArray);
        } else if (sfctPolygon instanceof TLcdXYZPolygon) {
          featuredShape = new FeaturedXYZComplexPolygon(complexPolygon, TLcdFeatureArray);
        } else if (sfctPolygon instanceof TLcdLonLatPolygon) {
          featuredShape = new FeaturedComplexPolygon(complexPolygon, TLcdFeatureArray);
        } else if (sfctPolygon instanceof TLcdLonLatHeightPolygon) {
          featuredShape = new FeaturedComplexPolygon3D(complexPolygon, TLcdFeatureArray);
        } else {
          // Fallback for an unrecognised or missing first polygon: the shape is treated as XY.
          featuredShape = new FeaturedXYComplexPolygon(complexPolygon, TLcdFeatureArray);
        }
      }
    } else if (aShape instanceof TLcdShapeList) {
      // Tested after the complex polygon branch, so a TLcdShapeList subclass that also implements
      // ILcdComplexPolygon takes the complex polygon path instead.
      featuredShape = new FeaturedShapeList((TLcdShapeList) aShape, TLcdFeatureArray);
    }

    // Verification runs only for a constructed result and never changes it: even when features
    // differ, the featured shape is still returned after a logged error.
    if (featuredShape != null) {
      verifyFeatureCopy(aFeatured, featuredShape);
      // The cast to ILcdShape relies on every Featured class constructed above being a shape,
      // since featuredShape is typed only as ILcdFeatured.
      return (ILcdShape) featuredShape;
    }
    // Callers receive null for any shape type not listed above, including a null aShape, because
    // instanceof is false for null.
    return null;
  }

  /**
   * Checks that the new object reports the same feature count and, per index, the same features as
   * the source; any difference sets one flag, so a single error is logged however many features
   * mismatch.
   */
  private static void verifyFeatureCopy(ILcdFeatured originalFeatures, ILcdFeatured newFeatures) {
    boolean error = false;
    // A count mismatch, for example 3 source features but 2 on the copy, marks an error without
    // comparing individual features.
    if (originalFeatures.getFeatureCount() == newFeatures.getFeatureCount()) {
      for (int i = 0; i < originalFeatures.getFeatureCount(); i++) {
        // String features are compared by equals, so an equal but distinct String passes; every
        // other feature must be the very same reference, so an equal but separate instance counts
        // as an error, and a null source feature passes only if the copy's feature is also null.
        if (originalFeatures.getFeature(i) instanceof String) {
          if (!originalFeatures.getFeature(i).equals(newFeatures.getFeature(i))) {
            error = true;
          }
        } else {
          if (originalFeatures.getFeature(i) != newFeatures.getFeature(i)) {
            error = true;
          }
        }
      }
    } else {
      error = true;
    }
    // Reporting is by log only, so callers of createFeaturedShape cannot detect the mismatch from
    // the return value.
    if (error) {
      sLogger.error("Error occurred by the copy operation of the features");
    }
  }

}
