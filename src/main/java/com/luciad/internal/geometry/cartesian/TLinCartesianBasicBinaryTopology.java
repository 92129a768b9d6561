/*
 * Decides spatial relations, and collects intersection points, between two shapes in a 2D
 * Cartesian plane. It picks a specialised delegate topology from the runtime types of both shapes.
 * Both public entry points follow the same order: complex polygons first, then a lone bounds
 * object is replaced by a reusable four-corner polygon, then a chain of type tests on the first
 * shape and, inside each, on the second, then surfaces are converted to complex polygons, and
 * finally the inherited dispatcher handles whatever is left. Each delegate expects one argument
 * order, so a reversed pair is swapped and, for relation checks, its relation code is mirrored
 * with symRel. The constructor creates every delegate once, filling both the inherited slots and
 * this class's own fields. A nested fallback compares only the bounds of the two shapes, and a
 * nested polygon subclass turns a bounds object into an editable rectangle.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopologyMultiShape;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.TLinUtil;
import com.luciad.internal.geometry.TLinXYDynamicPointList;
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
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape2D.TLcdXYPolygon;

/**
 * <p>Cartesian binary topology that dispatches each pair of shapes (polygon, polyline, polypoint,
 * circle, arc, arcband, circular arcs, ellipse, geo buffer, complex polygon and surface)
 * to a dedicated topology implementation.</p>
 */
public class TLinCartesianBasicBinaryTopology extends ALin2DBasicBinaryTopologyMultiShape {
  /**
   * Delegates that take the polygon first and the arc or arc band second; they are reached from
   * both the polygon branch and the arc and arc band branches.
   */
  private ALin2DBasicBinaryTopology arcPolygonTopology;
  private ALin2DBasicBinaryTopology arcBandPolygonTopology;

  /**
   * Same pattern for polylines: the polyline is always the first argument given to these
   * delegates.
   */
  private ALin2DBasicBinaryTopology arcPolylineTopology;
  private ALin2DBasicBinaryTopology arcBandPolylineTopology;

  /**
   * Same pattern for polypoints: the polypoint is always the first argument given to these
   * delegates.
   */
  private ALin2DBasicBinaryTopology arcPolypointTopology;
  private ALin2DBasicBinaryTopology arcBandPolypointTopology;

  /**
   * Delegates for round shapes against each other. The arc or band is passed first, so the circle
   * branch swaps its arguments and mirrors the relation before calling them.
   */
  private ALin2DBasicBinaryTopology arcCircleTopology;
  private ALin2DBasicBinaryTopology bandCircleTopology;
  private ALin2DBasicBinaryTopology arcArcTopology;
  private ALin2DBasicBinaryTopology arcBandArcTopology;
  private ALin2DBasicBinaryTopology arcBandArcBandTopology;

  /**
   * One delegate per partner type serves all three circular arc kinds: by center point, by bulge
   * and by three points. Each dispatch branch tests all three interfaces together.
   */
  private ALin2DBasicBinaryTopology polygonCircularArcTopology;
  private ALin2DBasicBinaryTopology polylineCircularArcTopology;
  private ALin2DBasicBinaryTopology polypointCircularArcTopology;
  private ALin2DBasicBinaryTopology circleCircularArcTopology;
  private ALin2DBasicBinaryTopology arcCircularArcTopology;
  private ALin2DBasicBinaryTopology circularArcPairTopology;
  private ALin2DBasicBinaryTopology arcBandCircularArcTopology;

  /**
   * Takes the circular arc first and the ellipse second.
   */
  private ALin2DBasicBinaryTopology ellipseCircularArcTopology;

  /**
   * Takes the geo buffer first and the circular arc second. Every geo buffer delegate below puts
   * the buffer first.
   */
  private ALin2DBasicBinaryTopology geoBufferCircularArcTopology;

  /**
   * Ellipse delegates. Each takes the ellipse, or the arc or band paired with it, in the order
   * used by the branches that call it unswapped.
   */
  private ALin2DBasicBinaryTopology ellipseCircleTopology;
  private ALin2DBasicBinaryTopology ellipseEllipseTopology;
  private ALin2DBasicBinaryTopology ellipseArcTopology;
  private ALin2DBasicBinaryTopology ellipseArcBandTopology;

  /**
   * Each takes the poly shape first and the ellipse second, so the ellipse branch swaps its
   * arguments and mirrors the relation.
   */
  private ALin2DBasicBinaryTopology ellipsePolypointTopology;
  private ALin2DBasicBinaryTopology ellipsePolylineTopology;
  private ALin2DBasicBinaryTopology ellipsePolygonTopology;

  /**
   * Geo buffer delegates, each with the buffer as first argument. They are used only when
   * isGeoBufferSupported accepts the buffer involved.
   */
  private ALin2DBasicBinaryTopology geoBufferArcTopology;
  private ALin2DBasicBinaryTopology geoBufferArcBandTopology;
  private ALin2DBasicBinaryTopology geoBufferGeoBufferTopology;
  private ALin2DBasicBinaryTopology geoBufferCircleTopology;
  private ALin2DBasicBinaryTopology geoBufferEllipseTopology;
  private ALin2DBasicBinaryTopology geoBufferPolygonTopology;
  private ALin2DBasicBinaryTopology geoBufferPolylineTopology;
  private ALin2DBasicBinaryTopology geoBufferPolypointTopology;

  /**
   * Receives every pair containing a complex polygon, with the complex polygon first. It also
   * receives surfaces once they have been converted.
   */
  private ALin2DBasicBinaryTopology complexPolygonTopology;

  /**
   * A single rectangle polygon reused on every call. It holds the contour of the most recent lone
   * bounds argument, so its contents are overwritten by each dispatch that needs it.
   */
  private BoundsPolygon boundsPolygon = new BoundsPolygon();

  /**
   * Builds each delegate exactly once. The inherited f-prefixed slots serve the pairs this class
   * does not intercept and reach super.checkTopology; the private fields serve the pairs routed
   * here.
   */
  public TLinCartesianBasicBinaryTopology() {
    // instantiate the actual BasicBinaryTopology implementations and assign them to the inherited fields.

    fBTDefault = new BoundsCaseTopology();
    // Pairs where both shapes are bounds are never replaced by the rectangle, so they keep their
    // bounds type all the way to the inherited dispatch.
    fBTSRSR = new BoundsWithBoundsTopology();
    // This delegate is handed this dispatcher itself, as is the complex polygon delegate below.
    fBTShapeBounds = new BoundsContourTopology( this );

    fBTCircleCircle = new CircleCircleTopology();

    fBTPolygonPolygon = new PolygonPolygonTopology();
    fBTPolygonPolyline = new PolygonPolylineTopology();
    fBTPolygonPolypoint = new PolygonPolypointTopology();
    fBTPolygonCircle = new PolygonCircleTopology();

    fBTPolylinePolyline = new PolylinePolylineTopology();
    fBTPolylinePolypoint = new PolylinePointTopology();
    fBTPolylineCircle = new PolylineCircleTopology();

    fBTPolypointPolypoint = new PolypointPolypointTopology();
    fBTPolypointCircle = new PolypointCircleTopology();

    // Slot for a shape paired with a point; it is chosen by the inherited dispatch, not by the
    // branches in this class.
    fBTShapePoint = new PointShapeTopology();

    // Polygon against any of the three circular arc kinds uses the curve delegate; polyline and
    // polypoint against them each get their own.
    polygonCircularArcTopology = new PolygonCurveTopology();
    polylineCircularArcTopology = new PolylineCircularArcTopology();
    polypointCircularArcTopology = new PolypointCircularArcTopology();

    // Circle, arc and arc band against circular arcs. Two circular arcs get a separate delegate,
    // stored as circularArcPairTopology.
    circleCircularArcTopology = new CircularArcCircleTopology();
    arcCircularArcTopology = new CircularArcArcTopology();
    circularArcPairTopology = new CircularArcArcTopology2();
    arcBandCircularArcTopology = new ArcBandCircularArcTopology();

    ellipseCircularArcTopology = new CircularArcEllipseTopology();
    geoBufferCircularArcTopology = new GeoBufferArcTopology();

    arcPolygonTopology = new PolygonArcTopology();
    arcBandPolygonTopology = new PolygonArcBandTopology();

    arcPolylineTopology = new PolylineArcTopology();
    arcBandPolylineTopology = new PolylineArcBandTopology();

    arcPolypointTopology = new PolypointArcTopology();
    arcBandPolypointTopology = new PolypointArcBandTopology();

    arcCircleTopology = new ArcWithCircleTopology();
    bandCircleTopology = new ArcBandCircleTopology();

    // Arc against arc. Both shapes arrive in their original order from the arc branch.
    arcArcTopology = new TLinXYBTArcWithArc();
    arcBandArcTopology = new ArcBandArcTopology();
    arcBandArcBandTopology = new ArcBandArcBandTopology();

    ellipseCircleTopology = new EllipseCircleTopology();
    ellipseEllipseTopology = new EllipseEllipseTopology();
    ellipseArcTopology = new ArcWithEllipseTopology();
    ellipseArcBandTopology = new ArcBandEllipseTopology();

    ellipsePolypointTopology = new PolypointEllipseTopology();
    ellipsePolylineTopology = new PolylineEllipseTopology();
    ellipsePolygonTopology = new PolygonEllipseTopology();

    geoBufferArcTopology = new GeoBufferWithArcTopology();
    geoBufferArcBandTopology = new GeoBufferWithArcBandTopology();
    geoBufferGeoBufferTopology = new GeoBufferWithGeoBufferTopology();

    geoBufferCircleTopology = new GeoBufferCircleTopology();
    geoBufferEllipseTopology = new GeoBufferEllipseTopology();
    geoBufferPolygonTopology = new GeoBufferPolygonTopology();
    geoBufferPolylineTopology = new GeoBufferPolylineTopology();
    geoBufferPolypointTopology = new GeoBufferPolypointTopology();

    // Given this dispatcher so it can be constructed with a reference back to the full set of
    // delegates. It handles both native complex polygons and converted surfaces.
    complexPolygonTopology = new TLinXYBTComplexPolygonWithShape( this );

    // Inherited point list kept alongside the delegates; it is only assigned here.
    fDynamicPointList = new TLinXYDynamicPointList();
  }

  /**
   * Returns the answer of the first delegate that matches the pair. Example: a circle as shape1
   * and an arc as shape2 with relation R calls arcCircleTopology with (arc, circle, symRel(R)).
   * Pairs no branch handles, such as polygon with polygon or circle with polygon, reach
   * super.checkTopology unchanged.
   */
  @Override
  public boolean checkTopology( ILcdShape shape1, ILcdShape shape2, int iRelation ) throws IllegalArgumentException {
    // Complex polygons are tested before anything else. A complex polygon that also implements
    // another shape interface therefore never reaches the type chain below.
    if ( shape1 instanceof ILcdComplexPolygon || shape2 instanceof ILcdComplexPolygon ) {
      if ( shape1 instanceof ILcdComplexPolygon ) {
        return complexPolygonTopology.checkTopology( shape1, shape2, iRelation );
      } else {
        // Only shape2 is complex here, so the pair is swapped and the relation mirrored to keep
        // the complex polygon as the delegate's first argument.
        return complexPolygonTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      }
    }

    // A point that also implements ILcdBounds is kept as a point, so it is never turned into a
    // rectangle.
    boolean bounds1 = ( shape1 instanceof ILcdBounds ) && !( shape1 instanceof ILcdPoint );
    boolean bounds2 = ( shape2 instanceof ILcdBounds ) && !( shape2 instanceof ILcdPoint );

    // The exclusive or replaces a bounds object only when exactly one side is one. With two
    // bounds, or none, both shapes pass on as they came. Example: bounds with an arc becomes
    // rectangle with arc, which the polygon branch sends to arcPolygonTopology.
    if ( bounds1 ^ bounds2 ) {
      if ( bounds1 ) {
        // The contour is written before shape1 is reassigned, so the polygon tests below see the
        // rectangle's current corners.
        boundsPolygon.setBoundsContour( ((ILcdBounds)shape1) );
        shape1 = boundsPolygon;
      } else {
        boundsPolygon.setBoundsContour( ((ILcdBounds)shape2) );
        shape2 = boundsPolygon;
      }
    }

    // The first matching shape1 branch is the only one tried. If none of its inner tests matches,
    // control skips the remaining branches and goes on to the surface step and then to super.
    if ( shape1 instanceof ILcdPolygon ) {
      if ( shape2 instanceof ILcdArc )
        return arcPolygonTopology.checkTopology( shape1, shape2, iRelation );

      // Arc is tested before the circular arc kinds, so a shape implementing both interfaces is
      // handled as an ILcdArc.
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return polygonCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandPolygonTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdEllipse )
        return ellipsePolygonTopology.checkTopology( shape1, shape2, iRelation );
      // The buffer delegate expects the buffer first, so the arguments are swapped and the
      // relation mirrored. A buffer that isGeoBufferSupported rejects falls through to the surface
      // step and super.
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferPolygonTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( shape1 instanceof ILcdPolyline ) {
      if ( shape2 instanceof ILcdArc )
        return arcPolylineTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return polylineCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandPolylineTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdEllipse )
        return ellipsePolylineTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferPolylineTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( shape1 instanceof ILcdPolypoint ) {
      if ( shape2 instanceof ILcdArc )
        return arcPolypointTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return polypointCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandPolypointTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdEllipse )
        return ellipsePolypointTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferPolypointTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( ( shape1 instanceof ILcdCircle ) || ( shape1 instanceof ILcdCircleBy3Points ) ) {
      // Circle branch: none of its delegates takes the circle first, so every call here swaps the
      // shapes and mirrors the relation. Circle against polygon, polyline, polypoint or circle is
      // not handled here and goes on to super.
      if ( shape2 instanceof ILcdArc )
        return arcCircleTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return circleCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdArcBand )
        return bandCircleTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseCircleTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferCircleTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( ( shape1 instanceof ILcdArc ) ) {                    // shape1 is an ILcdArc
      if ( shape2 instanceof ILcdPolygon )
        return arcPolygonTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolyline )
        return arcPolylineTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolypoint )
        return arcPolypointTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return arcCircleTopology.checkTopology( shape1, shape2, iRelation );
      // Arc against arc needs no swap because the delegate is symmetric in the types it accepts.
      if ( shape2 instanceof ILcdArc )
        return arcArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return arcCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      // ellipseArcTopology takes the arc first, and the arc is already shape1, so no swap is
      // needed here. The ellipse branch below swaps to reach the same order.
      if ( shape2 instanceof ILcdEllipse )
        return ellipseArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( ( shape1 instanceof ILcdCircularArcByCenterPoint ) ||
                ( shape1 instanceof ILcdCircularArcByBulge ) ||
                ( shape1 instanceof ILcdCircularArcBy3Points ) ) {

      // A circular arc as shape1 against a poly shape is swapped, because the poly shape delegates
      // take the poly shape first.
      if ( shape2 instanceof ILcdPolygon )
        return polygonCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolyline )
        return polylineCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolypoint )
        return polypointCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return circleCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArc )
        return arcCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      // Two circular arcs: the delegate receives them reversed with the relation mirrored.
      // Example: arcs A and B with relation R become (B, A, symRel(R)).
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return circularArcPairTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( ( shape1 instanceof ILcdArcBand ) ) {        // shape1 is an ILcdArcBand
      if ( shape2 instanceof ILcdPolygon )
        return arcBandPolygonTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolyline )
        return arcBandPolylineTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolypoint )
        return arcBandPolypointTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return bandCircleTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArc )
        return arcBandArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return arcBandCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandArcBandTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseArcBandTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferArcBandTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( ( shape1 instanceof ILcdEllipse ) ) {
      if ( shape2 instanceof ILcdPolygon )
        return ellipsePolygonTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolyline )
        return ellipsePolylineTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdPolypoint )
        return ellipsePolypointTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return ellipseCircleTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseEllipseTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArc )
        return ellipseArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return ellipseCircularArcTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdArcBand )
        return ellipseArcBandTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseEllipseTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferEllipseTopology.checkTopology( shape2, shape1, symRel( iRelation ) );
    } else if ( ( shape1 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape1 ) ) {
      // Reached only when shape1 is a buffer that isGeoBufferSupported accepts. Every call here
      // keeps shape1 first, because each buffer delegate takes the buffer first.
      if ( shape2 instanceof ILcdArc )
        return geoBufferArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return geoBufferCircularArcTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdArcBand )
        return geoBufferArcBandTopology.checkTopology( shape1, shape2, iRelation );
      // Both buffers must be accepted. If shape2 is a rejected buffer, no later test in this
      // branch matches it, and the pair falls through.
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferGeoBufferTopology.checkTopology( shape1, shape2, iRelation );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return geoBufferCircleTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdEllipse )
        return geoBufferEllipseTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdPolygon )
        return geoBufferPolygonTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdPolyline )
        return geoBufferPolylineTopology.checkTopology( shape1, shape2, iRelation );
      if ( shape2 instanceof ILcdPolypoint )
        return geoBufferPolypointTopology.checkTopology( shape1, shape2, iRelation );
    }

    // converting surfaces into complex polygons
    if ( shape1 instanceof ILcdSurface || shape2 instanceof ILcdSurface ) {
      // Only pairs that no branch above returned for get here. shape1 is converted first; if its
      // conversion yields null, shape2 gets its own try.
      if ( shape1 instanceof ILcdSurface ) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon( (ILcdSurface) shape1 );
        // The converted complex polygon replaces the surface as the delegate's first argument; the
        // other shape passes through unchanged, even if it is itself a surface.
        if ( complexPoly != null ) return complexPolygonTopology.checkTopology( complexPoly, shape2, iRelation );
      }
      // shape2 is converted and moved to the front, so the relation is mirrored to match the swap.
      if ( shape2 instanceof ILcdSurface ) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon( (ILcdSurface) shape2 );
        if ( complexPoly != null ) return complexPolygonTopology.checkTopology( complexPoly, shape1, symRel( iRelation ) );
      }
    }

    // Everything still unmatched, including both-bounds pairs, circles with poly shapes and
    // surfaces that convert to null, is handed to the inherited dispatcher.
    return super.checkTopology( shape1, shape2, iRelation );
  }

  /**
   * Uses the same dispatch order and delegate choice as checkTopology, but with no relation code
   * there is nothing to mirror when the shapes are swapped. The chosen delegate writes its points
   * into pointListSFCT and gets bIntersects unchanged. The return value is the delegate's, or the
   * inherited method's when nothing matches.
   */
  @Override
  public boolean lineIntersectionSFCT( ILcdShape shape1, ILcdShape shape2, ILinPointList pointListSFCT, boolean bIntersects ) {
    // Whichever side is the complex polygon is put first, as in checkTopology.
    if ( shape1 instanceof ILcdComplexPolygon || shape2 instanceof ILcdComplexPolygon ) {
      if ( shape1 instanceof ILcdComplexPolygon ) {
        return complexPolygonTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      } else {
        // The swap here only reorders the shapes; pointListSFCT and bIntersects go through as
        // given.
        return complexPolygonTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      }
    }

    // A lone bounds object is again replaced by the shared rectangle, which overwrites whatever
    // contour checkTopology last left in it.
    boolean bounds1 = ( shape1 instanceof ILcdBounds ) && !( shape1 instanceof ILcdPoint );
    boolean bounds2 = ( shape2 instanceof ILcdBounds ) && !( shape2 instanceof ILcdPoint );

    if ( bounds1 ^ bounds2 ) {
      if ( bounds1 ) {
        boundsPolygon.setBoundsContour( ((ILcdBounds)shape1) );
        shape1 = boundsPolygon;
      } else {
        boundsPolygon.setBoundsContour( ((ILcdBounds)shape2) );
        shape2 = boundsPolygon;
      }
    }

    // From here to the end of the type chain, each branch mirrors the matching branch of
    // checkTopology. The only change is that a swapped call passes the shapes reversed without any
    // relation conversion.
    if ( shape1 instanceof ILcdPolygon ) {
      if ( shape2 instanceof ILcdArc )
        return arcPolygonTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );

      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return polygonCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandPolygonTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipsePolygonTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferPolygonTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( shape1 instanceof ILcdPolyline ) {
      if ( shape2 instanceof ILcdArc )
        return arcPolylineTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return polylineCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandPolylineTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipsePolylineTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferPolylineTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( shape1 instanceof ILcdPolypoint ) {
      if ( shape2 instanceof ILcdArc )
        return arcPolypointTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return polypointCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandPolypointTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipsePolypointTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferPolypointTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( ( shape1 instanceof ILcdCircle ) || ( shape1 instanceof ILcdCircleBy3Points ) ) {
      if ( shape2 instanceof ILcdArc )
        return arcCircleTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return circleCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return bandCircleTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseCircleTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdGeoBuffer && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferCircleTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( ( shape1 instanceof ILcdArc ) ) {                    // shape1 is an ILcdArc
      if ( shape2 instanceof ILcdPolygon )
        return arcPolygonTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolyline )
        return arcPolylineTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolypoint )
        return arcPolypointTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return arcCircleTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArc )
        return arcArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return arcCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( ( shape1 instanceof ILcdCircularArcByCenterPoint ) ||
                ( shape1 instanceof ILcdCircularArcByBulge ) ||
                ( shape1 instanceof ILcdCircularArcBy3Points ) ) {

      if ( shape2 instanceof ILcdPolygon )
        return polygonCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolyline )
        return polylineCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolypoint )
        return polypointCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return circleCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArc )
        return arcCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      // Unlike the relation check, two circular arcs are passed here in their original order.
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return circularArcPairTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( ( shape1 instanceof ILcdArcBand ) ) {        // shape1 is an ILcdArcBand
      if ( shape2 instanceof ILcdPolygon )
        return arcBandPolygonTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolyline )
        return arcBandPolylineTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolypoint )
        return arcBandPolypointTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return bandCircleTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArc )
        return arcBandArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return arcBandCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return arcBandArcBandTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseArcBandTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferArcBandTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( ( shape1 instanceof ILcdEllipse ) ) {
      if ( shape2 instanceof ILcdPolygon )
        return ellipsePolygonTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolyline )
        return ellipsePolylineTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolypoint )
        return ellipsePolypointTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return ellipseCircleTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArc )
        return ellipseArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return ellipseCircularArcTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return ellipseArcBandTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return ellipseEllipseTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferEllipseTopology.lineIntersectionSFCT( shape2, shape1, pointListSFCT, bIntersects );
    } else if ( ( shape1 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape1 ) ) {
      if ( shape2 instanceof ILcdArc )
        return geoBufferArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircularArcByCenterPoint ) ||
           ( shape2 instanceof ILcdCircularArcByBulge ) ||
           ( shape2 instanceof ILcdCircularArcBy3Points ) )
        return geoBufferCircularArcTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdArcBand )
        return geoBufferArcBandTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdGeoBuffer ) && isGeoBufferSupported( (ILcdGeoBuffer) shape2 ) )
        return geoBufferGeoBufferTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( ( shape2 instanceof ILcdCircle ) || ( shape2 instanceof ILcdCircleBy3Points ) )
        return geoBufferCircleTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdEllipse )
        return geoBufferEllipseTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolygon )
        return geoBufferPolygonTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolyline )
        return geoBufferPolylineTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
      if ( shape2 instanceof ILcdPolypoint )
        return geoBufferPolypointTopology.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
    }

    // converting surfaces into complex polygons
    if ( shape1 instanceof ILcdSurface || shape2 instanceof ILcdSurface ) {
      // Surface conversion follows the same rule as in checkTopology: shape1 first, then shape2 if
      // the first conversion gave null.
      if ( shape1 instanceof ILcdSurface ) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon( (ILcdSurface) shape1 );
        if ( complexPoly != null ) return complexPolygonTopology.lineIntersectionSFCT( complexPoly, shape2, pointListSFCT, bIntersects );
      }
      if ( shape2 instanceof ILcdSurface ) {
        ILcdComplexPolygon complexPoly = TLinUtil.convertSurfaceToComplexPolygon( (ILcdSurface) shape2 );
        if ( complexPoly != null ) return complexPolygonTopology.lineIntersectionSFCT( complexPoly, shape1, pointListSFCT, bIntersects );
      }
    }

    // Pairs unmatched by every branch and by the surface step reach the inherited intersection
    // logic with the shapes as they now stand. A lone bounds has already been swapped for the
    // rectangle by this point.
    return super.lineIntersectionSFCT( shape1, shape2, pointListSFCT, bIntersects );
  }

  /**
   * Supplies the inherited class with a geo buffer's outline as a complex polygon. The outline is
   * computed in Cartesian coordinates by TLcdCartesian.computeBufferContour2D.
   */
  @Override
  protected ILcdComplexPolygon getContour( ILcdGeoBuffer aShape ) {
    return TLcdCartesian.computeBufferContour2D( aShape );
  }

  /**
   * Fallback topology that compares the bounds of both shapes.
   */
  static class BoundsCaseTopology extends ALin2DBasicBinaryTopology {
    private BoundsWithBoundsTopology boundsTopology = new BoundsWithBoundsTopology();

    /**
     * Answers only from the bounds of both shapes, delegating each supported relation code to a
     * bounds-with-bounds topology.
     */
    @Override
    public boolean checkTopology( ILcdShape R1, ILcdShape R2, int iRelation ) {
      // Only the four listed codes are passed on, each unchanged. Example: iRelation 17 compares
      // R1.getBounds() with R2.getBounds() using 17, while a code such as 2 returns false without
      // any computation.
      switch ( iRelation ) {
      case 1:
        return boundsTopology.checkTopology( R1.getBounds(), R2.getBounds(), 1 );

      case 17:
        return boundsTopology.checkTopology( R1.getBounds(), R2.getBounds(), 17 );

      case 33:
        return boundsTopology.checkTopology( R1.getBounds(), R2.getBounds(), 33 );

      case 65:
        return boundsTopology.checkTopology( R1.getBounds(), R2.getBounds(), 65 );

      // Any unlisted relation code is answered false rather than raising an error.
      default:
        return false;
      }
    }

    /**
     * Intersection points are computed between the two bounds, not the shapes themselves, for
     * every pair and with no relation filter.
     */
    @Override
    public boolean lineIntersectionSFCT( ILcdShape R1, ILcdShape R2, ILinPointList pointListSFCT, boolean bIntersects ) {
      // Like checkTopology, this passes on the bounds of both shapes.
      return boundsTopology.lineIntersectionSFCT( R1.getBounds(), R2.getBounds(), pointListSFCT, bIntersects );
    }
  }

  /**
   * Rectangle polygon whose four corner points are allocated once and overwritten in place for
   * each bounds it represents.
   */
  private static class BoundsPolygon extends TLcdXYPolygon {
    /**
     * Corner storage filled by contour2DOfBoundsSFCT; it always holds exactly four entries.
     */
    TLcdXYPoint[] contourPoints = new TLcdXYPoint[4];
    /**
     * Point list built over the corner array and installed as this polygon's points.
     */
    TLcd2DEditablePointList contourPointList;

    /**
     * Bounds from the most recent setBoundsContour call; it is null until that first call.
     */
    ILcdBounds fBounds;

    /**
     * Every corner is allocated before the point list wraps the array, so the list never sees a
     * null entry.
     */
    public BoundsPolygon() {
      for ( int i = 0; i < 4; i++ ) {
        contourPoints[i] = new TLcdXYPoint();
      }
      // The false flag is passed through as given; the list is then set as the polygon's own point
      // list.
      contourPointList = new TLcd2DEditablePointList( contourPoints, false );
      set2DEditablePointList( contourPointList );
    }

    /**
     * Must be called before the polygon is used, and again for every new bounds, because the
     * corners keep the previous contour until overwritten.
     */
    void setBoundsContour( ILcdBounds bnd ) {
      fBounds = bnd;
      // Fills the four shared corner objects with the Cartesian contour of the bounds.
      TLcdCartesian.contour2DOfBoundsSFCT( bnd, contourPoints );
      // Each corner is then also applied through move2DPoint, so the polygon's own point-editing
      // path runs for all four indices after the array is filled.
      for ( int i = 0; i < 4; i++ ) {
        move2DPoint( i, contourPoints[i].getX(), contourPoints[i].getY() );
      }
    }
  }
}
