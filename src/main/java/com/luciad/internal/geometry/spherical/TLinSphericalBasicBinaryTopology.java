/*
 * Answers topology questions about pairs of lon/lat shapes on a sphere of configurable radius:
 * whether a relation holds (checkTopology) and where their outlines meet (lineIntersectionSFCT).
 * Each pair is routed to a delegate written for that combination of shape types. Both methods use
 * the same staged dispatch: complex polygons, then geo buffers, then an explicit table of type
 * pairs, then non-point bounds, then surfaces converted to complex polygons, and last the
 * inherited dispatch, which falls back to an ellipsoidal topology on an ellipsoid whose two
 * semi-axes both equal the radius. When a delegate expects the operands in the other order they
 * are swapped, and relation checks also pass the relation code through symRel. The radius is state
 * shared by the delegates: the constructor builds them with it, and setRadius updates some in
 * place and replaces the others.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.TLinUtil;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;

/**
 * <p>
 * <code>TLinSphericalBasicBinaryTopology</code> is a binary topology
 * performing topology calculations on the sphere.
 * </p>
 */
public class TLinSphericalBasicBinaryTopology extends ALin2DBasicBinaryTopologyMultiShape {
  /**
   * Default radius of the sphere.
   */
  public static double DEFAULT_RADIUS = 6.3711e6;

  /**
   * Last-resort engine, built in the constructor on an ellipsoid whose two semi-axes are both the
   * sphere radius. It takes non-point bounds and any pair the inherited dispatch rejects with
   * IllegalArgumentException. Its ellipsoid also drives getContour.
   */
  private TLinEllipsoidalBasicBinaryTopology ellipsoidalTopology = null;

  /**
   * Delegates for specific type pairs, each named after the pair it serves and used by both
   * dispatch methods. The radius-dependent ones are assigned only in createRadiusTopologies, so
   * setRadius replaces them all at once.
   */
  private ALin2DBasicBinaryTopology polygonArcTopology;
  private ALin2DBasicBinaryTopology polygonArcBandTopology;
  private ALin2DBasicBinaryTopology polylineArcTopology;
  private ALin2DBasicBinaryTopology polylineArcBandTopology;
  private ALin2DBasicBinaryTopology polypointArcTopology;
  private ALin2DBasicBinaryTopology polypointArcBandTopology;
  private ALin2DBasicBinaryTopology arcCircleTopology;
  private ALin2DBasicBinaryTopology arcBandCircleTopology;
  private ALin2DBasicBinaryTopology arcArcTopology;
  private ALin2DBasicBinaryTopology arcBandArcTopology;
  private ALin2DBasicBinaryTopology arcBandArcBandTopology;
  /**
   * Built once in the constructor with a reference to this engine; unlike the delegates above,
   * setRadius never replaces it.
   */
  private ALin2DBasicBinaryTopology geoBufferTopology;
  private ALin2DBasicBinaryTopology boundsCircularArcTopology;
  private ALin2DBasicBinaryTopology polygonCircularArcTopology;
  private ALin2DBasicBinaryTopology polylineCircularArcTopology;
  private ALin2DBasicBinaryTopology circularArcCircleTopology;
  private ALin2DBasicBinaryTopology circularArcArcTopology;
  private ALin2DBasicBinaryTopology circularArcCircularArcTopology;
  private ALin2DBasicBinaryTopology arcBandCircularArcTopology;

  /**
   * Ellipsoid handed to the ellipsoidalTopology constructor; setRadius re-initializes this same
   * object rather than creating a new one.
   */
  private TLcdEllipsoid ellipsoid;

  /**
   * Stored only so getRadius can report it; the delegates each receive their own copy of the value
   * when built or updated.
   */
  private double radius = DEFAULT_RADIUS;
  private ALin2DBasicBinaryTopology ellipseCircularArcTopology;
  private ALin2DBasicBinaryTopology ellipseEllipseTopology;
  private ALin2DBasicBinaryTopology ellipseCircleTopology;
  private ALin2DBasicBinaryTopology ellipseArcBandTopology;
  private ALin2DBasicBinaryTopology ellipseArcTopology;
  private ALin2DBasicBinaryTopology ellipsePolylineTopology;
  private ALin2DBasicBinaryTopology ellipsePolygonTopology;
  /**
   * Takes every pair with a complex polygon on either side, and also surfaces that TLinUtil can
   * turn into a complex polygon. It receives this engine and the radius, and setRadius updates its
   * radius in place.
   */
  private ALin2DBasicBinaryTopology complexPolygonTopology;

  /**
   * Creates a new topology engine for the sphere with the default radius.
   */
  public TLinSphericalBasicBinaryTopology() {
    // Delegates so that the ellipsoid, the ellipsoidal fallback and all delegates are built in one
    // place.
    this(DEFAULT_RADIUS);
  }

  /**
   * Creates a new topology engine for the sphere with the given radius.
   *
   * @param aRadius the radius
   */
  public TLinSphericalBasicBinaryTopology(double aRadius) {
    radius = aRadius;
    ellipsoid = new TLcdEllipsoid();
    // Equal semi-axes make the ellipsoid a sphere of the given radius. The ellipsoidal fallback
    // and getContour therefore work on the same surface as the spherical delegates.
    ellipsoid.initializeAB(aRadius, aRadius);
    ellipsoidalTopology = new TLinEllipsoidalBasicBinaryTopology(ellipsoid);

    // Fills the inherited per-pair slots with spherical implementations. fBTDefault answers pairs
    // from bounding boxes only; see BoundsDelegateTopology.
    fBTDefault = new BoundsDelegateTopology();
    fBTSRSR = new BoundsTopology();
    // Of these slots, only the four circle-related ones take the radius. setRadius later updates
    // them in place instead of building new ones.
    fBTCircleCircle = new CircleCircleTopology(aRadius);
    fBTPolygonPolygon = new PolygonPolygonTopology();
    fBTPolygonPolyline = new PolygonPolylineTopology();
    fBTPolygonPolypoint = new PolygonPointTopology();
    fBTPolygonCircle = new PolygonCircleTopology(aRadius);
    fBTPolylinePolyline = new PolylineIntersectionTopology();
    fBTPolylinePolypoint = new PolylinePolypointTopology();
    fBTPolylineCircle = new PolylineCircleTopology(aRadius);
    fBTPolypointPolypoint = new PolypointTopology();
    fBTPolypointCircle = new PolypointCircleTopology(aRadius);
    fBTShapePoint = new SphericalPointTopology();

    // Each of these delegates is built with the radius, and setRadius builds it again.
    createRadiusTopologies(aRadius);
    // Receives this engine rather than a radius, so it can reach back into this engine's dispatch.
    geoBufferTopology = new SphericalBufferTopology(this);

    complexPolygonTopology = new TLinSBTComplexPolygonWithShape(this, aRadius);
    // Same type that createDynamicPointList returns, so points gathered through either path are in
    // lon/lat form.
    fDynamicPointList = new TLinLonLatDynamicPointList();
  }

  /**
   * Sets the radius of this binary topology.
   *
   * @param aRadius the radius
   */
  public void setRadius(double aRadius) {
    // The four inherited circle delegates and the complex-polygon delegate are updated in place.
    // The delegates owned by createRadiusTopologies are then discarded and built anew.
    radius = aRadius;
    ((CircleCircleTopology)fBTCircleCircle).setRadius(aRadius);
    ((PolygonCircleTopology)fBTPolygonCircle).setRadius(aRadius);
    ((PolylineCircleTopology)fBTPolylineCircle).setRadius(aRadius);
    ((PolypointCircleTopology)fBTPolypointCircle).setRadius(aRadius);
    ((TLinSBTComplexPolygonWithShape)complexPolygonTopology).setRadius(aRadius);
    // Rebuilding, instead of mutating, means every delegate assigned there picks up the new
    // radius, including any added to that method later.
    createRadiusTopologies(aRadius);
    // Keeps the ellipsoidal fallback and getContour consistent with the new radius, as long as the
    // ellipsoidal topology uses the ellipsoid object passed to it.
    ellipsoid.initializeAB(aRadius, aRadius);
  }

  /**
   * Single place that constructs every radius-dependent pair delegate. Both the constructor and
   * setRadius call it, so a delegate added here stays in step with the radius automatically.
   */
  private void createRadiusTopologies(double aRadius) {
    polygonArcTopology = new SphericalPolygonArcTopology(aRadius);
    polygonArcBandTopology = new ArcBandPolygonTopology(aRadius);
    polylineArcTopology = new PolylineArcTopology(aRadius);
    polylineArcBandTopology = new PolylineArcBandTopology(aRadius);
    polypointArcTopology = new PolypointArcTopology(aRadius);
    polypointArcBandTopology = new PolypointArcBandTopology(aRadius);
    arcCircleTopology = new ArcCircleTopology(aRadius);
    arcBandCircleTopology = new ArcBandCircleTopology(aRadius);
    // The ILcdArc-with-ILcdArc pair is served by an intersector named for circles and ellipses,
    // not by an arc-specific class.
    arcArcTopology = new CircleEllipseIntersector(aRadius);
    arcBandArcTopology = new ArcBandArcTopology(aRadius);
    arcBandArcBandTopology = new ArcBandTopology(aRadius);
    boundsCircularArcTopology = new BoundsCurveTopology(aRadius);
    polygonCircularArcTopology = new PolygonArcTopology(aRadius);
    polylineCircularArcTopology = new PolylineCurveTopology(aRadius);
    circularArcCircleTopology = new ArcCircleTopology2(aRadius);
    circularArcArcTopology = new ArcArcTopology(aRadius);
    circularArcCircularArcTopology = new SphericalArcTopology(aRadius);
    arcBandCircularArcTopology = new ArcBandCurveTopology(aRadius);
    ellipseCircularArcTopology = new SphericalArcEllipseTopology(aRadius);
    ellipseCircleTopology = new SphericalEllipseCircleTopology(aRadius);
    ellipseEllipseTopology = new SphericalEllipseTopology(aRadius);
    ellipseArcTopology = new ArcEllipseTopology(aRadius);
    ellipseArcBandTopology = new ArcBandEllipseTopology(aRadius);
    ellipsePolylineTopology = new PolylineEllipseTopology(aRadius);
    ellipsePolygonTopology = new PolygonEllipseTopology(aRadius);
  }

  /**
   * Returns the radius of this binary topology engine.
   * @return the radius of the sphere
   */
  public double getRadius() {
    return radius;
  }

  /**
   * Returns a fresh lon/lat point list on each call, matching the type the constructor assigns to
   * fDynamicPointList.
   */
  protected ILinPointList createDynamicPointList() {
    return new TLinLonLatDynamicPointList();
  }

  @Override
  public boolean checkTopology(ILcdShape aS1,
                               ILcdShape aS2,
                               int aRel) throws IllegalArgumentException {
    // Complex polygons come first, ahead of every other stage. If only aS2 is one, the operands
    // are swapped and symRel mirrors the relation, so the delegate always gets the complex polygon
    // as its first argument.
    if (aS1 instanceof ILcdComplexPolygon || aS2 instanceof ILcdComplexPolygon){
      if(aS1 instanceof ILcdComplexPolygon){
        return complexPolygonTopology.checkTopology(aS1, aS2, aRel);
      } else {
        return complexPolygonTopology.checkTopology(aS2, aS1, symRel(aRel));
      }
    }


    // Supported ILcdGeoBuffer instances, TLcdLonLatBuffer and ILcdVariableGeoBuffer are all sent
    // to geoBufferTopology before the type-pair table is tried.
    if ((aS1 instanceof ILcdGeoBuffer && isGeoBufferSupported((ILcdGeoBuffer)aS1)) ||
        aS1 instanceof TLcdLonLatBuffer || aS1 instanceof ILcdVariableGeoBuffer ||
        (aS2 instanceof ILcdGeoBuffer && isGeoBufferSupported((ILcdGeoBuffer)aS2)) ||
        aS2 instanceof TLcdLonLatBuffer || aS2 instanceof ILcdVariableGeoBuffer) {
      ILcdShape fuctionarg1;
      ILcdShape fuctionarg2;
      int rel;

      // Arranges for the buffer to reach the delegate as its second argument. If aS1 is the
      // buffer, the call becomes (aS2, aS1, symRel(aRel)); otherwise it stays (aS1, aS2, aRel).
      // The test here does not repeat the isGeoBufferSupported check.
      if (aS1 instanceof ILcdGeoBuffer ||
          aS1 instanceof TLcdLonLatBuffer ||
          aS1 instanceof ILcdVariableGeoBuffer) {
        fuctionarg1 = aS1;
        fuctionarg2 = aS2;
        rel = symRel(aRel);
      } else {
        fuctionarg2 = aS1;
        fuctionarg1 = aS2;
        rel = aRel;
      }

      // Note that fuctionarg2 comes first in the argument list. For example, with a polygon P and
      // a buffer B passed as (B, P, r), the delegate receives (P, B, symRel(r)).
      return geoBufferTopology.checkTopology(fuctionarg2, fuctionarg1, rel);
    }

    ILcdShape shape1 = aS1;
    ILcdShape shape2 = aS2;

    // Type-pair table. The first matching instanceof test wins, so the order of branches decides
    // which delegate handles a shape that implements several of these interfaces. A pair with no
    // matching branch falls through to the bounds, surface and inherited stages below.
    if (shape1 instanceof ILcdPolygon) {
      if (shape2 instanceof ILcdArc) {
        // Delegates are written for one operand order. When the table hits the mirrored pair, for
        // example an arc first and a polygon second, it swaps the shapes and applies symRel
        // instead of keeping a second delegate.
        return polygonArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
                 shape2 instanceof ILcdCircularArcByBulge ||
                 shape2 instanceof ILcdCircularArcBy3Points) {
        return polygonCircularArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArcBand) {
        return polygonArcBandTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdEllipse){
        return ellipsePolygonTopology.checkTopology(shape1, shape2, aRel);
      }
    } else if (shape1 instanceof ILcdPolyline) {
      if (shape2 instanceof ILcdArc) {
        return polylineArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return polylineCircularArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylineArcBandTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdEllipse){
        return ellipsePolylineTopology.checkTopology(shape1, shape2, aRel);
      }
    } else if (shape1 instanceof ILcdPolypoint) {
      // Polypoints have explicit routes only against ILcdArc and ILcdArcBand; other partners
      // continue to the later stages.
      if (shape2 instanceof ILcdArc) {
        return polypointArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArcBand) {
        return polypointArcBandTopology.checkTopology(shape1, shape2, aRel);
      }
    } else if (shape1 instanceof ILcdCircle || shape1 instanceof ILcdCircleBy3Points) {
      if (shape2 instanceof ILcdArc) {
        // Circles, including the three-point form, reach the arc, circular-arc, arc-band and
        // ellipse delegates as the second argument, so this branch always swaps and mirrors.
        return arcCircleTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
                 shape2 instanceof ILcdCircularArcByBulge ||
                 shape2 instanceof ILcdCircularArcBy3Points) {
        return circularArcCircleTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdArcBand) {
        return arcBandCircleTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdEllipse){
        return ellipseCircleTopology.checkTopology(shape2, shape1, symRel(aRel));
      }
    } else if (shape1 instanceof ILcdArc) {
      // In this branch the ILcdEllipse test comes before the ILcdArc test, so a shape implementing
      // both is handled as an ellipse.
      if (shape2 instanceof ILcdPolygon) {
        return polygonArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdPolyline) {
        return polylineArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdPolypoint) {
        return polypointArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdCircle) {
        return arcCircleTopology.checkTopology(shape1, shape2, aRel);
      } else if(shape2 instanceof ILcdEllipse){
        return ellipseArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArc) {
        return arcArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
                 shape2 instanceof ILcdCircularArcByBulge ||
                 shape2 instanceof ILcdCircularArcBy3Points) {
        return circularArcArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdArcBand) {
        return arcBandArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      }
    } else if (shape1 instanceof ILcdCircularArcByCenterPoint ||
               shape1 instanceof ILcdCircularArcByBulge ||
               shape1 instanceof ILcdCircularArcBy3Points) {
      // The three circular-arc forms share one branch. A polypoint partner matches the empty
      // branch on purpose, which stops it reaching the later tests here and sends it to the stages
      // after the table.
      if (shape2 instanceof ILcdPolygon) {
        return polygonCircularArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdPolyline) {
        return polylineCircularArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdPolypoint) {
        // handled by the generic fallback below
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        return circularArcCircleTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArc) {
        return circularArcArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
                 shape2 instanceof ILcdCircularArcByBulge ||
                 shape2 instanceof ILcdCircularArcBy3Points) {
       return circularArcCircularArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArcBand){
        return arcBandCircularArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if(shape2 instanceof ILcdEllipse){
        return ellipseCircularArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdBounds && !(shape2 instanceof ILcdPoint)) {
        // A non-point bounds partner goes to the bounds–circular-arc delegate, which expects the
        // bounds first, hence the swap.
        return boundsCircularArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      }
    } else if (shape1 instanceof ILcdArcBand) {
      if (shape2 instanceof ILcdPolygon) {
        return polygonArcBandTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdPolyline) {
        return polylineArcBandTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdPolypoint) {
        return polypointArcBandTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdCircle) {
        return arcBandCircleTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArc) {
        return arcBandArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
                 shape2 instanceof ILcdCircularArcByBulge ||
                 shape2 instanceof ILcdCircularArcBy3Points) {
        return arcBandCircularArcTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdArcBand) {
        return arcBandArcBandTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdEllipse){
        return ellipseArcBandTopology.checkTopology(shape1, shape2, aRel);
      }
    } else if (shape1 instanceof ILcdEllipse) {
      if (shape2 instanceof ILcdArc) {
        return ellipseArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdEllipse) {
        return ellipseEllipseTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdCircle) {
        return ellipseCircleTopology.checkTopology(shape1, shape2, aRel);
      } else if (shape2 instanceof ILcdPolyline) {
        return ellipsePolylineTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdPolygon) {
        return ellipsePolygonTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
                 shape2 instanceof ILcdCircularArcByBulge ||
                 shape2 instanceof ILcdCircularArcBy3Points) {
        return ellipseCircularArcTopology.checkTopology(shape2, shape1, symRel(aRel));
      } else if (shape2 instanceof ILcdArcBand){
        return ellipseArcBandTopology.checkTopology(shape2, shape1, symRel(aRel));
      }
    }
    // Bounds stage, reached only when the table returned nothing. The ILcdPoint exclusion lets
    // points go on to the surface and inherited stages. Non-point bounds are paired with a
    // circular arc by their own delegate, and everything else goes to the ellipsoidal fallback.
    if (shape1 instanceof ILcdBounds && !(shape1 instanceof ILcdPoint)) {
      if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return boundsCircularArcTopology.checkTopology(shape1, shape2, aRel);
      } else {
        return ellipsoidalTopology.checkTopology(shape1, shape2, aRel);
      }
    } else if (shape2 instanceof ILcdBounds && !(shape2 instanceof ILcdPoint)) {
      // Bounds in the second position go straight to the ellipsoidal engine with no swap, because
      // that engine takes the pair in either order.
      return ellipsoidalTopology.checkTopology(shape1, shape2, aRel);
    }

    // Each surface is tried in turn. If TLinUtil returns null for shape1, shape2 is tried next. If
    // both conversions fail, control reaches the inherited dispatch below.
    if (shape1 instanceof ILcdSurface || shape2 instanceof ILcdSurface) {
      if(shape1 instanceof ILcdSurface){
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) shape1);
        if(complexPoly != null){
          return complexPolygonTopology.checkTopology(complexPoly, shape2, aRel);
        }
      }
      if(shape2 instanceof ILcdSurface){
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) shape2);
        if(complexPoly != null){
          // The converted surface was the second operand, so it is passed first and the relation
          // is mirrored.
          return complexPolygonTopology.checkTopology(complexPoly, shape1, symRel(aRel));
        }
      }
    }

    // if it is still not possible to handle all shapes retries with ellipsoidal topology
    try {
      // The inherited dispatch chooses among the fBT slots filled in the constructor.
      return super.checkTopology(shape1, shape2, aRel);
    } catch (IllegalArgumentException e) {
      // A pair that the inherited dispatch rejects with IllegalArgumentException is answered on
      // the sphere-shaped ellipsoid instead of the exception reaching the caller.
      return ellipsoidalTopology.checkTopology(shape1, shape2, aRel);
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // Follows the same stages and table as checkTopology. Intersection points do not depend on a
    // relation code, so swapping operands never needs symRel. Results are written into
    // aPointListSFCT unless aIntersectionTestOnly asks only whether an intersection exists.
    if(aS1 instanceof ILcdComplexPolygon || aS2 instanceof ILcdComplexPolygon){
      if(aS1 instanceof ILcdComplexPolygon){
        return complexPolygonTopology.lineIntersectionSFCT(aS1, aS2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return complexPolygonTopology.lineIntersectionSFCT(aS2, aS1, aPointListSFCT, aIntersectionTestOnly);
      }
    }

    // Same buffer test as in checkTopology. The swap below again puts the buffer in the delegate's
    // second argument.
    if ((aS1 instanceof ILcdGeoBuffer && isGeoBufferSupported((ILcdGeoBuffer)aS1)) ||
        aS1 instanceof TLcdLonLatBuffer || aS1 instanceof ILcdVariableGeoBuffer ||
        (aS2 instanceof ILcdGeoBuffer && isGeoBufferSupported((ILcdGeoBuffer)aS2)) ||
        aS2 instanceof TLcdLonLatBuffer || aS2 instanceof ILcdVariableGeoBuffer) {
      ILcdShape fuctionarg1;
      ILcdShape fuctionarg2;
      if (aS1 instanceof ILcdGeoBuffer ||
          aS1 instanceof TLcdLonLatBuffer ||
          aS1 instanceof ILcdVariableGeoBuffer) {
        fuctionarg1 = aS1;
        fuctionarg2 = aS2;
      } else {
        fuctionarg2 = aS1;
        fuctionarg1 = aS2;
      }

      // For example, with (B, P) for a buffer B and a polygon P, the delegate receives (P, B).
      // With (P, B) the order is unchanged.
      return geoBufferTopology.lineIntersectionSFCT(fuctionarg2, fuctionarg1, aPointListSFCT, aIntersectionTestOnly);
    }

    ILcdShape shape1 = aS1;
    ILcdShape shape2 = aS2;
    // Each branch mirrors the matching branch of checkTopology. The delegates and operand orders
    // must stay the same in both methods, or a relation check and an intersection query on the
    // same pair would use different geometry.
    if (shape1 instanceof ILcdPolygon) {
      if (shape2 instanceof ILcdArc) {
        return polygonArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return polygonCircularArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand) {
        return polygonArcBandTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      }else if (shape2 instanceof ILcdEllipse){
        return ellipsePolygonTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape1 instanceof ILcdPolyline) {
      if (shape2 instanceof ILcdArc) {
        return polylineArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return polylineCircularArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand) {
        return polylineArcBandTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdEllipse){
        return ellipsePolylineTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape1 instanceof ILcdPolypoint) {
      if (shape2 instanceof ILcdArc) {
        return polypointArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand) {
        return polypointArcBandTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape1 instanceof ILcdCircle || shape1 instanceof ILcdCircleBy3Points) {
      if (shape2 instanceof ILcdArc) {
        // Swapped to the delegate's expected order, with no relation to adjust.
        return arcCircleTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return circularArcCircleTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand) {
        return arcBandCircleTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdEllipse){
        return ellipseCircleTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape1 instanceof ILcdArc) {
      if (shape2 instanceof ILcdPolygon) {
        return polygonArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolyline) {
        return polylineArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolypoint) {
        return polypointArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircle) {
        return arcCircleTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if(shape2 instanceof ILcdEllipse){
        return ellipseArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArc) {
        return arcArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return circularArcArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand) {
        return arcBandArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape1 instanceof ILcdCircularArcByCenterPoint ||
        shape1 instanceof ILcdCircularArcByBulge ||
        shape1 instanceof ILcdCircularArcBy3Points) {
      if (shape2 instanceof ILcdPolygon) {
        return polygonCircularArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolyline) {
        return polylineCircularArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolypoint) {
        // handled by the generic fallback below
      } else if (shape2 instanceof ILcdCircle || shape2 instanceof ILcdCircleBy3Points) {
        // A circular arc against an ILcdPolypoint has no entry here; it falls through to the later
        // stages, as in checkTopology.
        return circularArcCircleTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArc) {
        return circularArcArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return circularArcCircularArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand) {
        return arcBandCircularArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if(shape2 instanceof ILcdEllipse){
        return ellipseCircularArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdBounds && !(shape2 instanceof ILcdPoint)) {
        return boundsCircularArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape1 instanceof ILcdArcBand) {
      if (shape2 instanceof ILcdPolygon) {
        return polygonArcBandTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolyline) {
        return polylineArcBandTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolypoint) {
        return polypointArcBandTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircle) {
        return arcBandCircleTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArc) {
        return arcBandArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return arcBandCircularArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand) {
        return arcBandArcBandTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdEllipse ) {
        return ellipseArcBandTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape1 instanceof ILcdEllipse) {
      if (shape2 instanceof ILcdArc) {
        return ellipseArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdEllipse) {
        return ellipseEllipseTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircle) {
        return ellipseCircleTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolyline) {
        return ellipsePolylineTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdPolygon) {
        return ellipsePolygonTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdCircularArcByCenterPoint ||
          shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return ellipseCircularArcTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      } else if (shape2 instanceof ILcdArcBand){
        return ellipseArcBandTopology.lineIntersectionSFCT(shape2, shape1, aPointListSFCT, aIntersectionTestOnly);
      }
    }
    // Same bounds stage as checkTopology: non-point bounds meet circular arcs in their own
    // delegate, and all other bounds pairs are handled on the sphere-shaped ellipsoid.
    if (shape1 instanceof ILcdBounds && !(shape1 instanceof ILcdPoint)) {
      if (shape2 instanceof ILcdCircularArcByCenterPoint || shape2 instanceof ILcdCircularArcByBulge ||
          shape2 instanceof ILcdCircularArcBy3Points) {
        return boundsCircularArcTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      } else {
        return ellipsoidalTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
      }
    } else if (shape2 instanceof ILcdBounds && !(shape2 instanceof ILcdPoint)) {
      return ellipsoidalTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
    }

    // Surfaces that TLinUtil converts are intersected as complex polygons, with the converted
    // shape always placed first.
    if (shape1 instanceof ILcdSurface || shape2 instanceof ILcdSurface) {
      if(shape1 instanceof ILcdSurface){
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) shape1);
        if(complexPoly != null){
          return complexPolygonTopology.lineIntersectionSFCT(complexPoly, shape2, aPointListSFCT, aIntersectionTestOnly);
        }
      }
      if(shape2 instanceof ILcdSurface){
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon((ILcdSurface) shape2);
        if(complexPoly != null){
          // The operands are reversed here relative to the call order, and no relation code has to
          // follow them.
          return complexPolygonTopology.lineIntersectionSFCT(complexPoly, shape1, aPointListSFCT, aIntersectionTestOnly);
        }
      }
    }

    // if it is still not possible to handle all shapes retries with ellipsoidal topology
    try {
      // Any IllegalArgumentException from the inherited dispatch leads to a retry on the
      // ellipsoidal engine, so every pair gets an answer from one engine or the other.
      return super.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
    } catch (IllegalArgumentException e) {
      return ellipsoidalTopology.lineIntersectionSFCT(shape1, shape2, aPointListSFCT, aIntersectionTestOnly);
    }
  }

  @Override
  protected ILcdComplexPolygon getContour(ILcdGeoBuffer aBuffer) {
    // Builds the buffer outline on the ellipsoidal topology's ellipsoid. Because its semi-axes
    // both equal the radius, the contour lies on the same sphere that the spherical delegates use.
    return TLcdEllipsoidUtil.computeBufferContour2D(
        aBuffer,
        ellipsoidalTopology.getEllipsoid()
    );
  }

  /**
   * Coarse default for pairs without a dedicated delegate. Relation checks compare only the two
   * shapes' bounding boxes, so a true answer reflects the boxes, not the exact outlines.
   */
  private static class BoundsDelegateTopology extends ALin2DBasicBinaryTopology {
    /**
     * Each instance owns a private BoundsTopology, separate from the fBTSRSR slot filled in the
     * outer constructor.
     */
    private BoundsTopology srsrTopology = new BoundsTopology();

    @Override
    public boolean checkTopology(ILcdShape s1, ILcdShape s2, int rel) {
      // Only the four relation codes listed are forwarded, each unchanged, to a check on
      // s1.getBounds() and s2.getBounds(). Any other code returns false without comparing
      // anything.
      switch (rel) {
        case 1:
          return srsrTopology.checkTopology(s1.getBounds(), s2.getBounds(), 1);
        case 17:
          return srsrTopology.checkTopology(s1.getBounds(), s2.getBounds(), 17);
        case 33:
          return srsrTopology.checkTopology(s1.getBounds(), s2.getBounds(), 33);
        case 65:
          return srsrTopology.checkTopology(s1.getBounds(), s2.getBounds(), 65);
        default:
          return false;
      }
    }

    @Override
    public boolean lineIntersectionSFCT(ILcdShape aSrcShape, ILcdShape aTgtShape, ILinPointList aIntersectionsSFCT, boolean aNoIntersectionPoints) {
      // Unlike checkTopology, this passes the shapes themselves, not their bounds, to the bounds
      // topology.
      return srsrTopology.lineIntersectionSFCT(aSrcShape, aTgtShape, aIntersectionsSFCT, aNoIntersectionPoints);
    }
  }
}
