/*
 * Converts bounds, points, polylines and polygons from a source geo reference to a target one, and
 * returns inputs unchanged when ReferenceUtil finds the two references equivalent. The constructor
 * fixes all state: a point transformation, a model-to-world transformation that exists only for a
 * model source and an XYZ world target, a splitter chosen by whether the source is geodetic, and
 * one reusable SplitResult. When the model transformation exists, lines and polygons go through
 * the splitter and may come back as several parts. Otherwise each vertex is transformed on its own
 * into a single shape. The shared SplitResult is reset on every call, so concurrent calls on one
 * instance would overwrite each other's parts.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.earth.shape.ShapeFactory;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.split.CartesianShapeSplitter;
import com.luciad.internal.view.split.GeodeticShapeSplitter;
import com.luciad.internal.view.split.ShapeSplitter;
import com.luciad.internal.view.split.SplitResult;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.TLcdEllipsoidalEquidistantCylindrical;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdMercator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class to handle reprojection from one reference to another. The source reference is set at construction time.
 * When both references are equivalent, shapes are returned as they are.
 */
public class ShapeReprojector {
  private final ILcdGeoReference sourceRef;
  private final ILcdGeoReference targetRef;

  private final boolean identity;
  private final TLcdGeoReference2GeoReference transformation;
  private final ILcdModelXYZWorldTransformation modelTransformation;

  private final ShapeSplitter segmenter;
  private final SplitResult splitter;

  public ShapeReprojector(ILcdGeoReference source, ILcdGeoReference target) {
    sourceRef = source;
    targetRef = target;

    // When the references are equivalent, every transformation field stays null and each method
    // returns its argument, so nothing later may dereference them on this path.
    identity = ReferenceUtil.areEquivalent(source, target);

    if (identity) {
      transformation = null;
      modelTransformation = null;
      segmenter = null;
      splitter = null;
    } else {
      transformation = new TLcdGeoReference2GeoReference(source, target);
      modelTransformation = createModelTransformation(source, target);

      // The splitter follows the source reference: geodetic sources use the geodetic splitter and
      // all others the Cartesian one.
      if (ReferenceUtil.isGeodetic(source)) {
        segmenter = new GeodeticShapeSplitter();
      } else {
        segmenter = new CartesianShapeSplitter();
      }
      // One SplitResult is kept and reused across reprojection calls instead of being created per
      // shape.
      splitter = new SplitResult();
    }
  }

  public ILcdGeoReference getSourceReference() {
    return sourceRef;
  }

  public ILcdGeoReference getTargetReference() {
    return targetRef;
  }

  /**
   * Asks FocusPointHelper for the shape's interpolation only when both sides are geodetic; any
   * projected side gives "linear". The result is passed to the shape builders below.
   */
  public String geometryType(ILcdShape type) {
    if (ReferenceUtil.isGeodetic(targetRef) && ReferenceUtil.isGeodetic(sourceRef)) {
      return FocusPointHelper.interpolationOf(type, sourceRef);
    } else {
      return "linear";
    }
  }

  /**
   * indicate if the source and destination references are identical.
   *
   * @return true if so.
   */
  public boolean isIdentity() {
    return identity;
  }

  /**
   * Transform the bounds from the source reference to the target reference.
   *
   * @param geometry the bounds in the reference provided as source at construction.
   * @return the transformed bounds.
   * @throws TLcdNoBoundsException in case reprojection was not possible.
   */
  public ILcdBounds toTarget(ILcdBounds geometry) throws TLcdNoBoundsException {
    if (identity) {
      return geometry;
    } else {
      // A new bounds in the target reference receives the result, so the argument itself is left
      // as it was.
      ILcd3DEditableBounds result_ = ShapeFactory.createBounds(targetRef);
      transformation.sourceBounds2destinationSFCT(geometry, result_);
      return result_;
    }
  }

  /**
   * Transform the bounds from the target reference to the source reference.
   *
   * @param geometry the bounds in the reference provided as target at construction.
   * @return the transformed bounds.
   * @throws TLcdNoBoundsException in case reprojection was not possible.
   */
  public ILcdBounds toSource(ILcdBounds geometry) throws TLcdNoBoundsException {
    if (identity) {
      return geometry;
    } else {
      ILcd3DEditableBounds result_ = ShapeFactory.createBounds(sourceRef);
      transformation.destinationBounds2sourceSFCT(geometry, result_);
      return result_;
    }
  }

  /**
   * Same pattern for a single point: a new point in the target reference is filled, and a point
   * outside the transformation's domain throws TLcdOutOfBoundsException.
   */
  public ILcdPoint toTargetBounds(ILcdPoint point) throws TLcdOutOfBoundsException {
    if (identity) {
      return point;
    } else {
      ILcd3DEditablePoint result_ = ShapeFactory.createPoint(targetRef);
      transformation.sourcePoint2destinationSFCT(point, result_);
      return result_;
    }
  }

  /**
   * Inverse of toTargetBounds; the result point is created in the source reference.
   */
  public ILcdPoint toSourceBounds(ILcdPoint point) throws TLcdOutOfBoundsException {
    if (identity) {
      return point;
    } else {
      ILcd3DEditablePoint result_ = ShapeFactory.createPoint(sourceRef);
      transformation.destinationPoint2sourceSFCT(point, result_);
      return result_;
    }
  }

  public List<ILcdPolyline> reprojectPolyline(ILcdPolyline geom) throws TLcdOutOfBoundsException {
    if (identity) {
      return Collections.singletonList(geom);
    } else {
      // Split path: the segmenter cuts the line through the model-to-world transformation and
      // stores each part's coordinates in splitter, which are then built as target-reference
      // polylines.
      if (modelTransformation != null) {
        splitter.reset();
        // Capacity is reserved from the input's point count before splitting, after reset clears
        // the previous call's parts.
        splitter.ensureCapacity(geom.getPointCount());
        segmenter.split(geom, modelTransformation, splitter);

        // No parts means nothing of the line was usable, and this is reported as out of bounds
        // rather than as an empty list.
        if (splitter.getPartCount() == 0) {
          throw TLcdOutOfBoundsException.create();
        }

        List<ILcdPolyline> toret = new ArrayList<ILcdPolyline>(splitter.getPartCount());

        // Each part becomes its own polyline, with its builder sized to that part's point count.
        for (int idx = 0; idx < splitter.getPartCount(); ++idx) {
          PointListBuilder<?> plb = AbstractShapeBuilder.createPolylineBuilder(targetRef, geometryType(geom), true, false, splitter.getPointCount(idx));

          for (int pidx = 0; pidx < splitter.getPointCount(idx); ++pidx) {
            plb.add3DPoint(splitter.getX(idx, pidx), splitter.getY(idx, pidx), splitter.getZ(idx, pidx));
          }

          toret.add((ILcdPolyline)plb.build());
        }
        return toret;
      } else {
        // Per-point path: one output point is reused for every vertex, and its coordinates are
        // copied into the builder before the next transform overwrites them.
        ILcdGeoReference ref = targetRef;
        ILcd3DEditablePoint out = ShapeFactory.createPoint(ref);

        PointListBuilder<?> pb = AbstractShapeBuilder.createPolylineBuilder(ref, geometryType(geom), true, false, geom.getPointCount());

        for (int pidx = 0; pidx < geom.getPointCount(); ++pidx) {
          // A single vertex that cannot be transformed throws and abandons the whole line.
          transformation.sourcePoint2destinationSFCT(geom.getPoint(pidx), out);

          pb.add3DPoint(out.getX(), out.getY(), out.getZ());
        }

        return Collections.singletonList((ILcdPolyline)pb.build());
      }
    }
  }

  public List<ILcdPolygon> reprojectPolygon(ILcdPolygon geom) throws TLcdOutOfBoundsException {
    if (identity) {
      return Collections.singletonList(geom);
    } else {
      if (modelTransformation != null) {
        splitter.reset();
        // One more slot than the input's point count is reserved before splitting the polygon.
        splitter.ensureCapacity(geom.getPointCount() + 1);

        segmenter.split(geom, modelTransformation, splitter);

        if (splitter.getPartCount() == 0) {
          throw TLcdOutOfBoundsException.create();
        }

        // With one part, the builder is sized one point smaller and the loop skips index count-1;
        // for example, a 5-point part yields a 4-point polygon.
        if (splitter.getPartCount() == 1) {
          PointListBuilder<?> pb = AbstractShapeBuilder.createPolygonBuilder(targetRef, geometryType(geom), true, false, splitter.getPointCount(0) - 1);

          // the last point of the part is left out
          for (int pidx = 0; pidx < splitter.getPointCount(0); ++pidx) {
            double x = splitter.getX(0, pidx);
            double y = splitter.getY(0, pidx);
            double z = splitter.getZ(0, pidx);

            if (pidx != splitter.getPointCount(0) - 1) {
              pb.add3DPoint(x, y, z);
            }
          }

          return Collections.singletonList((ILcdPolygon)pb.build());
        } else if (isEquidistant()) {
          List<ILcdPolygon> toret = new ArrayList<ILcdPolygon>(splitter.getPartCount());

          for (int idx = 0; idx < splitter.getPartCount(); ++idx) {
            PointListBuilder<?> pb = AbstractShapeBuilder.createPolygonBuilder(targetRef, geometryType(geom), true, false, splitter.getPointCount(idx));

            for (int pidx = 0; pidx < splitter.getPointCount(idx); ++pidx) {
              pb.add3DPoint(splitter.getX(idx, pidx), splitter.getY(idx, pidx), splitter.getZ(idx, pidx));
            }

            toret.add((ILcdPolygon)pb.build());
          }

          // When the first part starts and the last part ends unclipped, the last part continues
          // into the first part, so the two are joined into one polygon.
          if (splitter.isStartClipped(0) || splitter.isEndClipped(splitter.getPartCount() - 1)) {
            // the last part stays a separate polygon
          } else {
            // append the first part to the last one and use the result as the first part
            ILcdPolygon dup = toret.get(0);
            // The last polygon is cast to an editable polygon, which relies on the builder
            // producing one. The first part's points from index 1 on are appended to it, and it
            // replaces the first polygon. For example, parts A (4 points), B, C (3 points) give [C
            // plus A[1..3], 6 points, then B].
            ILcd3DEditablePolygon rs = (ILcd3DEditablePolygon)toret.remove(toret.size() - 1);

            for (int idx = 1; idx < dup.getPointCount(); ++idx) {
              ILcdPoint p = dup.getPoint(idx);
              rs.insert3DPoint(rs.getPointCount(), p.getX(), p.getY(), p.getZ());
            }

            toret.set(0, rs);
          }

          return toret;
        } else {
          // Multiple parts for any other target are reported as out of bounds.
          throw TLcdOutOfBoundsException.create();
        }
      } else {
        // Without a model transformation the polygon is transformed vertex by vertex, keeping
        // every input point, so exactly one polygon is returned.
        ILcdGeoReference ref = targetRef;
        PointListBuilder<?> pb = AbstractShapeBuilder.createPolygonBuilder(ref, geometryType(geom), true, false, geom.getPointCount());

        ILcd3DEditablePoint out = ShapeFactory.createPoint(ref);
        for (int pidx = 0; pidx < geom.getPointCount(); ++pidx) {
          transformation.sourcePoint2destinationSFCT(geom.getPoint(pidx), out);

          pb.add3DPoint(out.getX(), out.getY(), out.getZ());
        }

        return Collections.singletonList((ILcdPolygon)pb.build());
      }
    }
  }

  /**
   * test if the target is a grid reference with an equidistant cylindrical or a Mercator projection.
   *
   * @return true if this is the case.
   */
  private boolean isEquidistant() {
    // A target that is not a grid reference always gives false.
    if (targetRef instanceof ILcdGridReference) {
      ILcdGridReference ref = (ILcdGridReference)targetRef;

      if (ref.getProjection() instanceof TLcdEllipsoidalEquidistantCylindrical) {
        return true;
      } else if (ref.getProjection() instanceof TLcdEquidistantCylindrical) {
        return true;
      } else if (ref.getProjection() instanceof TLcdMercator) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns null unless the source is a model reference and the target an XYZ world reference. A
   * null result selects the per-vertex branches in both reproject methods.
   */
  private static ILcdModelXYZWorldTransformation createModelTransformation(ILcdGeoReference source, ILcdGeoReference target) {
    if ((source instanceof ILcdModelReference) && (target instanceof ILcdXYZWorldReference)) {
      TLcdDefaultModelXYZWorldTransformation t = new TLcdDefaultModelXYZWorldTransformation();
      t.setModelReference((ILcdModelReference)source);
      t.setXYZWorldReference((ILcdXYZWorldReference)target);

      return t;
    } else {
      return null;
    }
  }
}
