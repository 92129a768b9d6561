/*
 * Converts pixel densities between references by comparing the area of a small rectangle with the
 * area of its image under a reference transformation. computeScaleForPoint builds a box around a
 * point and hands it to computeScaleForShape, which multiplies the scale by the planar area over
 * the transformed area; the reverse variant maps the area back and uses the opposite ratio. When
 * single points cannot be transformed, both area helpers fall back to transformed bounding boxes
 * and a coverage ratio. The class also builds per-level density tables and measures squared
 * model-to-view scales, with no shared state between calls.
 */
package com.luciad.internal.util.cache2;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.shape.BoundsUtil;
import com.luciad.internal.view.ViewContext;
import com.luciad.math.vector.VectorUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.geodesic.AbstractPoint3D;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;

/**
 * Computes pixel density scale factors between references.
 */
public class ScaleUtil {

  /**
   * Fraction of the destination scale that a cache scale must reach to be accepted by
   * isWithinTolerance.
   */
  private static final double SCALE_TOLERANCE = 0.9;

  /**
   * For r = 16 this gives 0.25; r = 0 gives positive infinity.
   */
  public static double inverseSqrt(final double r) {
    return 1 / Math.sqrt(r);
  }

  /**
   * For r = 4 this gives 0.0625.
   */
  public static double inverseSquare(final double r) {
    return 1 / (r * r);
  }

  /**
   * Scales the given value with a box of nominal size placed at the given point.
   */
  public static double computeScaleForPoint(double aScale, GeodeticModelReference aSrc, GeodeticModelReference aDst, ILcdPoint aPoint) throws TLcdOutOfBoundsException {

    // The box side is 1/sqrt(aScale), so its face area is 1/aScale; for example, a scale of 16
    // gives a side of 0.25 and an area of 0.0625.
    double nominalLength = inverseSqrt(aScale);
    // The box type follows whether TLinReferenceUtil sees the source reference as geodetic.
    final EditableBounds nominalArea = TLinReferenceUtil.isGeodeticReference(aSrc) ? new GeodesicBounds()
                                                                              : new BoundingBox3D();
    // The box is placed at the point first; width, height and depth then extend it from that
    // location.
    nominalArea.move3D(aPoint);
    nominalArea.setWidth(nominalLength);
    nominalArea.setHeight(nominalLength);
    nominalArea.setDepth(nominalLength);
    return computeScaleForShape(aScale, aSrc, aDst, nominalArea);
  }

  /**
   * Same as {@link #computeScaleForPoint}, but the point is first transformed into the source reference.
   */
  public static double computeScaleForTransformedPoint(double aScale, GeodeticModelReference aSrc, GeodeticModelReference aDst, ILcdPoint aPoint) throws TLcdOutOfBoundsException {
    // aPoint is read in the destination reference and mapped back into the source reference before
    // the box is built there.
    ReferenceTransformer slave = new ReferenceTransformer(aSrc, aDst);
    final AbstractPoint3D tmp = TLinReferenceUtil.isGeodeticReference(aSrc) ? new GeodesicPoint3D()
                                                                       : new Point3D();
    slave.destinationPointToSource(aPoint, tmp);
    return computeScaleForPoint(aScale, aSrc, aDst, (ILcdPoint) tmp);
  }

  /**
   * Scales the given value with the ratio of the area to its transformed area.
   */
  public static double computeScaleForShape(double aScale, GeodeticModelReference aSrc, GeodeticModelReference aDst, ILcdBounds aArea) throws TLcdOutOfBoundsException {

    // A new transformer is made on every call, so nothing is cached between calls.
    ReferenceTransformer slave = new ReferenceTransformer();
    slave.setSourceReference(aSrc);
    slave.setDestinationReference(aDst);
    //compute the potential loss in precision by transformation
    double ref = getPlanarArea(aArea);
    double area = computeTransformedArea3D(aArea, slave);
    // If a unit source area maps to 4 destination units, the result is aScale * 0.25. A
    // transformed area of zero yields infinity or NaN.
    return aScale * (ref / area);
  }

  /**
   * Scales the given value with the ratio of the area transformed back to the source reference to the area.
   */
  public static double computeReverseScaleForShape(double aScale, GeodeticModelReference aSrc, GeodeticModelReference aDst, ILcdBounds aArea) throws TLcdOutOfBoundsException {

    // Here aArea is in the destination reference; its corners are mapped back to the source
    // reference.
    ReferenceTransformer slave = new ReferenceTransformer();
    slave.setSourceReference(aSrc);
    slave.setDestinationReference(aDst);
    //compute the potential loss in precision by transformation
    double cache = computeTransformedArea2D(aArea, slave);
    double ref = getReferenceArea(aArea);
    // A destination area of 2 that maps back to a source area of 1 gives aScale * 0.5.
    return aScale * (cache / ref);
  }

  private static double getPlanarArea(ILcdBounds aFootprintShape) {
    return getRectArea(aFootprintShape);
  }

  private static double computeTransformedArea2D(ILcdBounds aFootprintShape, ReferenceTransformer aReferenceTransformer) throws TLcdOutOfBoundsException {

    // Only x, y, width and height are used; the corners are placed at z = 0.
    double x1 = aFootprintShape.getLocation().getX();
    double y1 = aFootprintShape.getLocation().getY();
    double cx2 = aFootprintShape.getWidth();
    double cy2 = aFootprintShape.getHeight();

    //3points of the bounding box
    Point3D p1 = new Point3D(x1, y1, 0);
    Point3D p2 = new Point3D(x1 + cx2, y1, 0);
    Point3D p3 = new Point3D(x1, y1 + cy2, 0);

    // The area is the absolute cross product of the two edge vectors from tp1. For example, tp1
    // (0,0), tp2 (2,0) and tp3 (0,3) give |2*3 - 0*0| = 6.
    try {
      //transform the bounding box with the transformer
      ILcd3DEditablePoint tp1 = new Point3D();
      ILcd3DEditablePoint tp2 = new Point3D();
      ILcd3DEditablePoint tp3 = new Point3D();
      // All three corners go from destination to source, so the footprint must be given in the
      // destination reference.
      aReferenceTransformer.destinationPointToSource(p1, tp1);
      aReferenceTransformer.destinationPointToSource(p2, tp2);
      aReferenceTransformer.destinationPointToSource(p3, tp3);

      //area of the parallelogram spanned by the transformed points
      return Math.abs((tp2.getX() - tp1.getX()) * (tp3.getY() - tp1.getY()) - (tp2.getY() - tp1.getY()) * (tp3.getX() - tp1.getX()));
    } catch (TLcdOutOfBoundsException t) {
      //recompute the area with the bounding box area and the coverage ratio
      try {
        //the bounding box of the area in the source reference
        EditableBounds bb1 = createShapeForReference(aReferenceTransformer.getSourceReference());
        // The fallback takes the footprint's bounds into the source reference, then takes them
        // back to the destination. The coverage ratio is the footprint area over that round-trip
        // box area, capped at 1. For example, a footprint of 10, a round-trip box of 20 and a
        // source box of 8 give 8 * 0.5 = 4.
        aReferenceTransformer.destinationBoundsToSource(aFootprintShape, bb1);
        double sa1 = getRectArea(bb1);
        //the bounding box of the area in the destination reference
        EditableBounds bb2 = createShapeForReference(aReferenceTransformer.getDestinationReference());
        aReferenceTransformer.sourceBoundsToDestination(bb1, bb2);
        double ca = getRectArea(bb2);
        double tr = Math.min(1.0, getRectArea(aFootprintShape) / ca);
        return sa1 * tr;
      } catch (TLcdNoBoundsException ignored) {
        //the transformer cannot do anything here
      }
      // This is reached only when a bounds transformation throws TLcdNoBoundsException; the
      // earlier out-of-bounds exception is not chained.
      throw new TLcdOutOfBoundsException("Cannot transform area " + aFootprintShape + " with " + aReferenceTransformer);
    }
  }

  private static double getReferenceArea(ILcdBounds aFootprintShape) {
    return getRectArea(aFootprintShape);
  }

  private static double computeTransformedArea3D(ILcdBounds aFootprintShape, ReferenceTransformer aReferenceTransformer) throws TLcdOutOfBoundsException {

    // The 3D variant lifts p1 to the top of the depth range, but only the x and y of the
    // transformed points enter the area.
    double x1 = aFootprintShape.getLocation().getX();
    double y1 = aFootprintShape.getLocation().getY();
    double z1 = aFootprintShape.getLocation().getZ();
    double cx2 = aFootprintShape.getWidth();
    double cy2 = aFootprintShape.getHeight();
    double cz2 = aFootprintShape.getDepth();

    //3points of the bounding box
    Point3D p1 = new Point3D(x1, y1, z1 + cz2);
    Point3D p2 = new Point3D(x1 + cx2, y1, z1);
    Point3D p3 = new Point3D(x1, y1 + cy2, z1);

    try {
      //transform the bounding box with the transformer
      ILcd3DEditablePoint tp1 = new Point3D();
      ILcd3DEditablePoint tp2 = new Point3D();
      ILcd3DEditablePoint tp3 = new Point3D();
      // Unlike the 2D variant, points go from source to destination, so the footprint is in the
      // source reference.
      aReferenceTransformer.sourcePointToDestination(p1, tp1);
      aReferenceTransformer.sourcePointToDestination(p2, tp2);
      aReferenceTransformer.sourcePointToDestination(p3, tp3);

      //area of the parallelogram spanned by the transformed points
      return Math.abs((tp2.getX() - tp1.getX()) * (tp3.getY() - tp1.getY()) - (tp2.getY() - tp1.getY()) * (tp3.getX() - tp1.getX()));
    } catch (TLcdOutOfBoundsException t) {
      //recompute the area with the bounding box area and the coverage ratio
      try {
        //the bounding box of the area in the destination reference
        EditableBounds bb2 = createShapeForReference(aReferenceTransformer.getDestinationReference());
        // This mirrors the 2D fallback. The area of the destination box is scaled by the footprint
        // area over the area of that box mapped back to source, capped at 1.
        aReferenceTransformer.sourceBoundsToDestination(aFootprintShape, bb2);
        double ca = getRectArea(bb2);
        //the bounding box of the area in the source reference
        EditableBounds bb1 = createShapeForReference(aReferenceTransformer.getSourceReference());
        aReferenceTransformer.destinationBoundsToSource(bb2, bb1);
        double tr = Math.min(1.0, getRectArea(aFootprintShape) / getRectArea(bb1));
        return ca * tr;
      } catch (TLcdNoBoundsException ignored) {
        //the transformer cannot do anything here
      }
      throw new TLcdOutOfBoundsException("Cannot transform area " + aFootprintShape + " with " + aReferenceTransformer);
    }
  }

  /**
   * Depth is ignored, and the area is in the units of the bounds' own reference.
   */
  private static double getRectArea(ILcdBounds aFootprintShape) {
    return aFootprintShape.getWidth() * aFootprintShape.getHeight();
  }

  /**
   * Level k has densities tileSize² * (numerator·2^k / width) * (denominator·2^k / height), so
   * each level is four times the previous one.
   */
  public static double[] computeDensities(GeodeticModelReference aReference, ILcdBounds aShape, int aTileSize, int aNbLevels, int aNumerator, int aDenominator) {
    // A null reference is replaced by a geodetic reference on a default datum.
    if (aReference == null) {
      aReference = new TLcdGeodeticReference(new TLcdGeodeticDatum());
    }
    ILcdBounds area = aShape;
    // Without a shape, the whole lon/lat box (-180, -90, 360 × 180) is transformed into the
    // reference. If that has no bounds, the raw lon/lat box is used instead.
    if (aShape == null) {
      TLcdGeodeticReference geoRef = new TLcdGeodeticReference(new TLcdGeodeticDatum());
      try {
        ReferenceTransformer refTrf = new ReferenceTransformer();
        refTrf.setSourceReference(geoRef);
        refTrf.setDestinationReference(aReference);
        area = createShapeForReference(refTrf.getDestinationReference());
        refTrf.sourceBoundsToDestination(new GeoBox2D(-180, -90, 360, 180), (EditableBounds) area);
      } catch (TLcdNoBoundsException ignored) {
        area = new GeoBox2D(-180, -90, 360, 180);
      }
    }
    double[] densities = new double[aNbLevels];
    for (int k = 0; k < densities.length; k++) {
      // The shifts are int, so aNumerator << k stays exact only while it fits in an int. With the
      // defaults (16, 4, 2) on 360 × 180, level 0 is 256 * (4/360) * (2/180) ≈ 0.0316.
      densities[k] = aTileSize * aTileSize * ((aNumerator << k) / area.getWidth() * ((aDenominator << k) / area.getHeight()));
    }
    return densities;
  }

  public static double computeModelScale(final ILcdModelReference aReference, final ILcdBounds aModelOrigin, final ViewContext aView) throws TLcdOutOfBoundsException {
    // The first probe is the centre of the model bounds.
    ILcd3DEditablePoint probePoint = BoundsUtil.getCenter3D(aModelOrigin);
    double scale = computeSquaredScale(aReference, probePoint, aView);
    // On NaN or zero, the model point under the view centre is written into probePoint, replacing
    // the bounds centre, and the scale is measured again.
    if (Double.isNaN(scale) || scale == 0) {
      //try again with a point given by the center of the view
      MutablePoint2D viewPoint = new MutablePoint2D(aView.getWidth() / 2, aView.getHeight() / 2);
      fillModelPointFromView(viewPoint, aReference, aView, probePoint);
      scale = computeSquaredScale(aReference, probePoint, aView);
    }
    return scale;
  }

  private static double computeSquaredScale(final ILcdModelReference aReference, final ILcdPoint aFromModelPoint, final ViewContext aView) throws TLcdOutOfBoundsException {
    // makeModelPoint gives a point of the reference's own type, which is then moved a small step
    // along x.
    ILcd3DEditablePoint toModelPoint = aReference.makeModelPoint().cloneAs3DEditablePoint();
    //small step in model units
    double toMove;
    // Geographic references use a step of 0.01 model units; all others use 1.
    if (aReference instanceof GeographicModelReference) {
      toMove = 0.01;
    } else {
      toMove = 1;
    }
    toModelPoint.move2D(aFromModelPoint.getX() + toMove, aFromModelPoint.getY());

    Point3D viewPoint1 = new Point3D();
    Point3D viewPoint2 = new Point3D();
    fillModelPoint(aReference, aFromModelPoint, aView, viewPoint1);
    fillModelPoint(aReference, toModelPoint, aView, viewPoint2);
    // View distance per model unit, squared. For example, a step of 0.01 that lands 5 view units
    // away gives 500, and the method returns 250000.
    double distance = VectorUtil.distance(viewPoint1, viewPoint2) / toMove;
    return distance * distance;
  }

  /**
   * Model coordinates go to world and then to view, so aToPoint receives view coordinates.
   */
  private static void fillModelPoint(final ILcdModelReference aReference, final ILcdPoint aFromPoint, final ViewContext aView, final ILcd3DEditablePoint aToPoint) throws TLcdOutOfBoundsException {
    Point3D tmp = new Point3D();
    aView.modelToWorld(aReference, aFromPoint, tmp);
    aView.worldToView(tmp, aToPoint);
  }

  /**
   * This is the inverse path: view to world, then world to the given model reference.
   */
  private static void fillModelPointFromView(final ILcdPoint aFromViewPoint, final ILcdModelReference aModelReference, final ViewContext aView, final ILcd3DEditablePoint aToPoint) throws TLcdOutOfBoundsException {
    Point3D tmp = new Point3D();
    aView.viewToWorld(aFromViewPoint, tmp);
    aView.worldToModel(aModelReference, tmp, aToPoint);
  }

  /**
   * Only GeographicModelReference instances get GeodesicBounds; every other reference gets a
   * BoundingBox3D.
   */
  private static EditableBounds createShapeForReference(GeodeticModelReference aReference) {
    return aReference instanceof GeographicModelReference ? new GeodesicBounds()
                                                          : new BoundingBox3D();
  }

  /**
   * With a destination scale of 100, a cache scale of 90 or more is accepted.
   */
  public static boolean isWithinTolerance(double aCacheScale, double aDstScale) {
    return aCacheScale >= aDstScale * SCALE_TOLERANCE;
  }
}
