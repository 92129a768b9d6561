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
  private final ELinOrientation orientation;

  public OrientationAdapter(ShapeTessellationTarget delegate, ELinOrientation orientation) {
    this.orientation = orientation;
    this.delegate = delegate;
  }

  @Override
  public void tessellateSurface(ILcdSurface iLcdSurface,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    // Surfaces and curves are oriented relative to the model reference of the transformation.
    delegate.tessellateSurface(
        TLinOrientationUtil.orientSurface(iLcdSurface, iLcdModelXYZWorldTransformation.getModelReference(), orientation),
        iLcdModelXYZWorldTransformation,
        path,
        v
    );
  }

  @Override
  public void tessellateCurve(ILcdCurve iLcdCurve,
                              ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                              GeneralPath path, double v) {
    delegate.tessellateCurve(
        TLinOrientationUtil.orientCurve(iLcdCurve, iLcdModelXYZWorldTransformation.getModelReference(), orientation),
        iLcdModelXYZWorldTransformation,
        path,
        v
    );
  }

  @Override
  public void tessellateCurveAppend(ILcdCurve iLcdCurve,
                                    ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                    GeneralPath path, boolean b, double v) {
    delegate.tessellateCurveAppend(
        TLinOrientationUtil.orientCurve(iLcdCurve, iLcdModelXYZWorldTransformation.getModelReference(), orientation),
        iLcdModelXYZWorldTransformation,
        path,
        b,
        v
    );
  }

  @Override
  public void tessellatePolygon(ILcdPolygon iLcdPolygon,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    // Polygons are oriented without the model reference.
    delegate.tessellatePolygon(
        TLinOrientationUtil.orientPolygon(iLcdPolygon, orientation),
        iLcdModelXYZWorldTransformation,
        path,
        v
    );
  }

  @Override
  public void tessellatePolygonAppend(ILcdPolygon iLcdPolygon,
                                      ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                      GeneralPath path, boolean b, double v) {
    delegate.tessellatePolygonAppend(
        TLinOrientationUtil.orientPolygon(iLcdPolygon, orientation),
        iLcdModelXYZWorldTransformation,
        path,
        b,
        v
    );
  }

  @Override
  public void tessellateComplexPolygon(ILcdComplexPolygon iLcdComplexPolygon,
                                       ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                       GeneralPath path, double v) {
    // Orienting a complex polygon may give several patches, and each one is tessellated into the
    // same path.
    List<ILcdComplexPolygon> patches = TLinOrientationUtil.orientComplexPolygon(
        iLcdComplexPolygon,
        orientation
    );

    for (ILcdComplexPolygon patch : patches) {
      delegate.tessellateComplexPolygon(patch, iLcdModelXYZWorldTransformation, path, v);
    }
  }

  @Override
  public void tessellateCircle(ILcdCircle iLcdCircle,
                               ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                               GeneralPath path, double v) {
    // Circles and ellipses are reversed only when they are curves and their current orientation
    // differs; the reversed shape then goes through tessellateCurve instead of tessellateCircle.
    if (iLcdCircle instanceof ILcdCurve &&
        orientation != TLinOrientationUtil.getOrientation(iLcdCircle, iLcdModelXYZWorldTransformation.getModelReference())) {
      delegate.tessellateCurve(
          TLinOrientationUtil.reverseCurve((ILcdCurve) iLcdCircle, iLcdModelXYZWorldTransformation.getModelReference()),
          iLcdModelXYZWorldTransformation,
          path,
          v
      );
    } else {
      delegate.tessellateCircle(iLcdCircle, iLcdModelXYZWorldTransformation, path, v);
    }

  }

  @Override
  public void tessellateEllipse(ILcdEllipse iLcdEllipse,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    // Same rule as for circles: reverse only if it is a curve with the wrong orientation,
    // otherwise pass it on unchanged.
    if (iLcdEllipse instanceof ILcdCurve &&
        orientation != TLinOrientationUtil.getOrientation(iLcdEllipse, iLcdModelXYZWorldTransformation.getModelReference())) {
      delegate.tessellateCurve(
          TLinOrientationUtil.reverseCurve((ILcdCurve) iLcdEllipse, iLcdModelXYZWorldTransformation.getModelReference()),
          iLcdModelXYZWorldTransformation,
          path,
          v
      );
    } else {
      delegate.tessellateEllipse(iLcdEllipse, iLcdModelXYZWorldTransformation, path, v);
    }
  }

  @Override
  public void tessellateArc(ILcdArc iLcdArc,
                            ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                            GeneralPath path, double v) {
    // Arcs, arc bands, polylines, point lists and shape lists are passed on without reorienting.
    delegate.tessellateArc(iLcdArc, iLcdModelXYZWorldTransformation, path, v);
  }

  @Override
  public void tessellateArcBand(ILcdArcBand iLcdArcBand,
                                ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                GeneralPath path, double v) {
    delegate.tessellateArcBand(iLcdArcBand, iLcdModelXYZWorldTransformation, path, v);
  }

  @Override
  public void tessellatePolyline(ILcdPolyline iLcdPolyline,
                                 ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                 GeneralPath path, double v, boolean b) {
    delegate.tessellatePolyline(iLcdPolyline, iLcdModelXYZWorldTransformation, path, v, b);
  }

  @Override
  public void tessellatePointList(ILcdPointList iLcdPointList,
                                  ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                  GeneralPath path, double v) {
    delegate.tessellatePointList(iLcdPointList, iLcdModelXYZWorldTransformation, path, v);
  }

  @Override
  public void tessellatePointListAppend(ILcdPointList iLcdPointList,
                                        ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                        GeneralPath path, boolean b, double v) {
    delegate.tessellatePointListAppend(iLcdPointList, iLcdModelXYZWorldTransformation, path, b, v);
  }

  @Override
  public void tessellateShapeList(ILcdShapeList iLcdShapeList,
                                  ILcdModelXYZWorldTransformation iLcdModelXYZWorldTransformation,
                                  GeneralPath path, double v) {
    delegate.tessellateShapeList(iLcdShapeList, iLcdModelXYZWorldTransformation, path, v);
  }
}
