/*
 * Wraps another ShapeTessellationTarget and rewrites shapes before forwarding each append call, so
 * that their winding matches one orientation fixed at construction. Surfaces, curves, polygons and
 * complex polygons are always rewritten by TLinOrientationUtil. Circles and ellipses are reversed
 * only in some cases, and every other shape is passed on as given. The transformation, the
 * GeneralPath and the trailing double and boolean arguments are forwarded untouched, so the
 * delegate writes into the same path the caller supplied. Besides its two final fields the adapter
 * keeps no state, so calls need no particular order.
 */
package com.luciad.internal.lightspeed.view.geometry.generalpath;

import com.luciad.internal.shape.ELinOrientation;
import com.luciad.internal.view.TLinOrientationUtil;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;

import java.util.List;

/**
 * <p>
 * Adapter for a {@link ShapeTessellationTarget} that orients the shape in the provided orientation.
 * </p>
 */
public class OrientationAdapter implements ShapeTessellationTarget {
  /**
   * Every call goes to this delegate; only the shape argument can be changed on the way.
   */
  private final ShapeTessellationTarget delegate;
  /**
   * The target winding. Each rewriting call either hands this value to TLinOrientationUtil or
   * compares the shape's current orientation against it.
   */
  private final ELinOrientation orientation;

  /**
   * Neither argument is checked here. A null delegate only shows up as a NullPointerException on
   * the first append call.
   */
  public OrientationAdapter(ShapeTessellationTarget delegate, ELinOrientation orientation) {
    this.orientation = orientation;
    this.delegate = delegate;
  }

  @Override
  public void appendSurface(ILcdSurface iLcdSurface,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    // Surfaces and curves are oriented relative to the model reference of the transformation.
    delegate.appendSurface(
        TLinOrientationUtil.orientSurface(iLcdSurface, iLcdModelXYZWorldTransformation.getModelReference(), orientation),
        iLcdModelXYZWorldTransformation,
        path,
        v
    );
  }

  @Override
  public void appendCurve(ILcdCurve iLcdCurve,
                              ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                              GeneralPath path, double v) {
    // The transformation's model reference is read before the delegate runs, so a null
    // transformation fails here rather than inside the delegate.
    delegate.appendCurve(
        TLinOrientationUtil.orientCurve(iLcdCurve, iLcdModelXYZWorldTransformation.getModelReference(), orientation),
        iLcdModelXYZWorldTransformation,
        path,
        v
    );
  }

  /**
   * Overload carrying an extra boolean. Only the curve is replaced; b and v reach the delegate in
   * the same positions.
   */
  @Override
  public void appendCurve(ILcdCurve iLcdCurve,
                                    ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                    GeneralPath path, boolean b, double v) {
    // The oriented curve goes to the delegate's boolean overload, never to the four-argument
    // appendCurve.
    delegate.appendCurve(
        TLinOrientationUtil.orientCurve(iLcdCurve, iLcdModelXYZWorldTransformation.getModelReference(), orientation),
        iLcdModelXYZWorldTransformation,
        path,
        b,
        v
    );
  }

  @Override
  public void appendPolygon(ILcdPolygon iLcdPolygon,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    // Polygons are oriented without the model reference.
    delegate.appendPolygon(
        TLinOrientationUtil.orientPolygon(iLcdPolygon, orientation),
        iLcdModelXYZWorldTransformation,
        path,
        v
    );
  }

  /**
   * Boolean overload of appendPolygon. Like the four-argument form, it orients the polygon without
   * consulting the model reference.
   */
  @Override
  public void appendPolygon(ILcdPolygon iLcdPolygon,
                                      ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                      GeneralPath path, boolean b, double v) {
    // b is forwarded exactly as received; only the polygon argument differs from the caller's.
    delegate.appendPolygon(
        TLinOrientationUtil.orientPolygon(iLcdPolygon, orientation),
        iLcdModelXYZWorldTransformation,
        path,
        b,
        v
    );
  }

  @Override
  public void appendComplexPolygon(ILcdComplexPolygon iLcdComplexPolygon,
                                       ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                       GeneralPath path, double v) {
    // Orienting a complex polygon may give several patches, and each one is tessellated into the
    // same path.
    List<ILcdComplexPolygon> patches = TLinOrientationUtil.orientComplexPolygon(
        iLcdComplexPolygon,
        orientation
    );

    // If the utility returns two patches, the delegate is called twice with the same path and v.
    // If it returns an empty list, nothing is appended for this complex polygon.
    for (ILcdComplexPolygon patch : patches) {
      delegate.appendComplexPolygon(patch, iLcdModelXYZWorldTransformation, path, v);
    }
  }

  @Override
  public void appendCircle(ILcdCircle iLcdCircle,
                               ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                               GeneralPath path, double v) {
    // Circles and ellipses are reversed only when they are curves and their current orientation
    // differs; the reversed shape then goes through appendCurve instead of appendCircle.
    if (iLcdCircle instanceof ILcdCurve &&
        orientation != TLinOrientationUtil.getOrientation(iLcdCircle, iLcdModelXYZWorldTransformation.getModelReference())) {
      // The delegate receives this shape through appendCurve, not appendCircle. A delegate that
      // treats circles specially will therefore not see reversed circles as circles.
      delegate.appendCurve(
          TLinOrientationUtil.reverseCurve((ILcdCurve) iLcdCircle, iLcdModelXYZWorldTransformation.getModelReference()),
          iLcdModelXYZWorldTransformation,
          path,
          v
      );
    } else {
      // Reached in two cases: the circle is not an ILcdCurve, in which case its orientation is
      // never inspected, or it already has the target orientation.
      delegate.appendCircle(iLcdCircle, iLcdModelXYZWorldTransformation, path, v);
    }

  }

  @Override
  public void appendEllipse(ILcdEllipse iLcdEllipse,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    // Same rule as for circles: reverse only if it is a curve with the wrong orientation,
    // otherwise pass it on unchanged.
    if (iLcdEllipse instanceof ILcdCurve &&
        orientation != TLinOrientationUtil.getOrientation(iLcdEllipse, iLcdModelXYZWorldTransformation.getModelReference())) {
      // As with circles, the reversed ellipse leaves through appendCurve, so the delegate's
      // appendEllipse is skipped for it.
      delegate.appendCurve(
          TLinOrientationUtil.reverseCurve((ILcdCurve) iLcdEllipse, iLcdModelXYZWorldTransformation.getModelReference()),
          iLcdModelXYZWorldTransformation,
          path,
          v
      );
    } else {
      // An ellipse that is not an ILcdCurve arrives here without any orientation check.
      delegate.appendEllipse(iLcdEllipse, iLcdModelXYZWorldTransformation, path, v);
    }
  }

  @Override
  public void appendArc(ILcdArc iLcdArc,
                            ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                            GeneralPath path, double v) {
    // Arcs, arc bands, polylines, point lists and shape lists are passed on without reorienting.
    delegate.appendArc(iLcdArc, iLcdModelXYZWorldTransformation, path, v);
  }

  @Override
  public void appendArcBand(ILcdArcBand iLcdArcBand,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    // Forwarded unchanged; no orientation is applied to arc bands.
    delegate.appendArcBand(iLcdArcBand, iLcdModelXYZWorldTransformation, path, v);
  }

  @Override
  public void appendPolyline(ILcdPolyline iLcdPolyline,
                                 ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                 GeneralPath path, double v, boolean b) {
    // Here the double comes before the boolean, unlike the other boolean overloads. Both are
    // forwarded in the order received.
    delegate.appendPolyline(iLcdPolyline, iLcdModelXYZWorldTransformation, path, v, b);
  }

  @Override
  public void appendPointList(ILcdPointList iLcdPointList,
                                  ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                  GeneralPath path, double v) {
    // Point lists keep whatever winding they already have.
    delegate.appendPointList(iLcdPointList, iLcdModelXYZWorldTransformation, path, v);
  }

  @Override
  public void appendPointList(ILcdPointList iLcdPointList,
                                        ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                        GeneralPath path, boolean b, double v) {
    // Boolean variant; b precedes v here, matching the delegate's signature.
    delegate.appendPointList(iLcdPointList, iLcdModelXYZWorldTransformation, path, b, v);
  }

  @Override
  public void appendShapeList(ILcdShapeList iLcdShapeList,
                                  ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                  GeneralPath path, double v) {
    // The list reaches the delegate as one object; this adapter does not iterate over its members
    // or orient them.
    delegate.appendShapeList(iLcdShapeList, iLcdModelXYZWorldTransformation, path, v);
  }
}
