package com.luciad.internal.symbology.labeling.placement;

import com.luciad.internal.samples.gxy.common.AngleCalculator;
import com.luciad.internal.symbology.common.support.ShapeFactory;
import com.luciad.internal.symbology.common.view.canvas.CanvasItem;
import com.luciad.internal.symbology.labeling.gxy.LabelItem;
import com.luciad.internal.symbology.labeling.gxy.painter.PainterLookup;
import com.luciad.internal.view.clip.PathLabel;
import com.luciad.internal.view.grid.measure.MeasureAccess;
import com.luciad.internal.view.gxy.labeling.path.clipping.PathLabelCollector;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.BoundedShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.LabelLocation;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYProjector;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.PathBuilder;
import com.luciad.view.graphics.PathPen;
import com.luciad.view.gxy.editor.CompositeCurveElement;
import com.luciad.view.gxy.editor.HaloPainter;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Optional;

/**
 * Static helpers shared by label placement: find a curve to label along, paint it into a path,
 * resolve the effective painter and place a label at a fraction of a path.
 */
public class PlacementUtil {
  /**
   * Tries to find a curve geometry for the given item. If rounding is requested for a geometry type
   * that cannot be rounded, this throws an exception.
   */
  @SuppressWarnings("unchecked")
  public static Optional<ILcdCurve> findCurveGeometry(CanvasItem<?, ?> pItem, boolean pRounded, double pRoundedRadius, ShapeFactory pShapeFactory) {
    // A plain AnnotationShape is used as is when no rounding is asked; arcs and ellipses are
    // replaced by a shape at the given radius; any other AnnotationShape with rounding requested
    // throws.
    Object geometry = pItem.getGeometry();
    if (geometry instanceof ILcdCurve) {
      if (!pRounded) {
        return Optional.of((ILcdCurve) geometry);
      } else if (geometry instanceof ILcdPolygon) {
        return Optional.of(pShapeFactory.createOffsetPolygon((BoundedShape) geometry, pRoundedRadius));
      } else if (geometry instanceof Ellipse2D2) {
        return Optional.of((ILcdCurve) pShapeFactory.createBufferOutline((BoundedShape) geometry, pRoundedRadius));
      } else {
        throw new RuntimeException("Could not create rounded curve instance for geometry of type " + geometry.getClass().getSimpleName());
      }
    } else if (geometry instanceof ILcdShapeList) {
      // For a MultiShape only the first AnnotationShape member is returned, and rounding is never
      // applied to it; no such member gives an empty result.
      ILcdShapeList multiShape = (ILcdShapeList) geometry;
      for (int index = 0; index < multiShape.getShapeCount(); index++) {
        ILcdShape nextShape = multiShape.getShape(index);
        if (nextShape instanceof ILcdCurve) {
          return Optional.of((ILcdCurve) nextShape);
        }
      }
    }
    // Empty also covers a null geometry, since instanceof is false for null.
    return Optional.empty();
  }

  public static void paintPath(ILcdGXYContext context, ILcdCurve pAnnotation, ILcdModelXYWorldTransformation pICArgumentXYWorldTransformation, GXYProjector projector, PathBuilder pPath, ILcdGXYPainter painter) {
    // Composite curve painters build the path themselves; every other painter relies on the
    // context pen being a PathPen, else the cast throws ClassCastException.
    if (painter instanceof CompositeCurveElement) {
      CompositeCurveElement compositePainter = (CompositeCurveElement) painter;
      compositePainter.appendAWTPath(context, 1, pPath);
    } else {
      PathPen pathPen = (PathPen) context.getGXYPen();
      pathPen.writePath(pAnnotation, true, pICArgumentXYWorldTransformation, projector, pPath);
    }
  }

  public static ILcdGXYPainter resolvePainter(LabelItem labelItem, ILcdGXYContext pContext) {
    // A halo painter is unwrapped first so that a PainterLookup behind it is still found.
    ILcdGXYPainter returnedPainter = pContext.getGXYLayer().getGXYPainter(labelItem.getItem().getDomainObject());

    if (returnedPainter instanceof HaloPainter) {
      returnedPainter = ((HaloPainter) returnedPainter).getDelegatePainter();
    }

    if (returnedPainter instanceof PainterLookup) {
      PainterLookup lookup = (PainterLookup) returnedPainter;
      CanvasItem<?, ?> item = labelItem.getItem();
      ILcdGXYPainter delegatePainter = lookup.lookupPainter(item);
      // When the lookup has no painter for this item, the lookup itself is kept as the result.
      if (delegatePainter != null) {
        returnedPainter = delegatePainter;
      }
    }

    return returnedPainter;
  }

  /**
   * Maps a negative angle into the positive range by adding one full turn, for example -PI/2
   * becomes 3PI/2; only a single turn is added, so input is expected above -2PI.
   */
  public static double normalizeAngle(double pFinalRotation) {
    return pFinalRotation < 0 ? pFinalRotation + Math.PI * 2 : pFinalRotation;
  }

  /**
   * Angles strictly between PI/2 and 3PI/2 are turned by half a turn so text never reads upside
   * down, for example PI becomes 0; input is expected in [0, 2PI).
   */
  public static double normalizeTextAngle(double pFinalRotation) {
    boolean isReversed = pFinalRotation > Math.PI / 2 && pFinalRotation < 3 * Math.PI / 2;
    return isReversed ? pFinalRotation - Math.PI : pFinalRotation;
  }

  /**
   * Only path pieces clipped to the view rectangle count, so the parameter is a fraction of the
   * visible length. For example, pieces of 30 and 70 with parameter 0.5 give 50, which falls 20
   * into the second piece, a parameter of about 0.29 on it. Returns null when nothing is visible.
   */
  public static LabelLocation placeAlongPath(ILcdGXYContext context, double parameterSFCT, PathBuilder pathBuilder) {
    LabelLocation returnedLabelLocation = null;
    List<PathLabel> segments = new PathLabelCollector().collect(pathBuilder, new Rectangle(0, 0, context.getGXYView().getWidth(), context.getGXYView().getHeight()));
    double totalLength = segments.stream().map(PathLabel::getLength).reduce(0.0d, Double::sum);
    double currentTravelledSegmentsLength = 0;
    double absoluteTotalLabelLength = totalLength * parameterSFCT;
    ILcd3DEditablePoint location = new Point3D();
    for (PathLabel segment : segments) {
      currentTravelledSegmentsLength += segment.getLength();
      // Uses >= so that parameter 0 lands on the start of the first piece and 1 on the end of the
      // last.
      if (currentTravelledSegmentsLength >= absoluteTotalLabelLength) {
        // what is the length of the segment actually used?
        double usedSegmentLength = segment.getLength() - (currentTravelledSegmentsLength - absoluteTotalLabelLength);
        double parameterOnSegment = usedSegmentLength / segment.getLength();
        returnedLabelLocation = new LabelLocation();
        segment.computePointSFCT(parameterOnSegment, location);
        returnedLabelLocation.setLocationX(MeasureAccess.toViewCoordinate(location.getX()));
        returnedLabelLocation.setLocationY(MeasureAccess.toViewCoordinate(location.getY()));
        returnedLabelLocation.setRotation(segment.getTangent2D(parameterOnSegment));
        break;
      }
    }
    return returnedLabelLocation;
  }

  public static LabelLocation placeAtParameter(ILcdCurve pPath, ILcdModelXYWorldTransformation pXYWorldTransformation, GXYProjector projector, double pParameterSFCT, AngleCalculator pAngleCalculator) throws TLcdOutOfBoundsException {
    LabelLocation outputLabelLocation = new LabelLocation();
    java.awt.Point pointWindow = new java.awt.Point();
    Point3D pointWorld = new Point3D(), ptJ = new Point3D();
    pPath.computePointSFCT(pParameterSFCT, pointWorld);
    // The world point is kept for the angle calculation, while only the projected window point
    // sets the location.
    pXYWorldTransformation.modelPoint2worldSFCT(pointWorld, ptJ);
    projector.projectPoint(ptJ, pointWindow);

    outputLabelLocation.setLocationX((float) pointWindow.getX());
    outputLabelLocation.setLocationY((float) pointWindow.getY());

    // Angle clockwise from 0°
    double angleDegreesClockwiseScreen = 90d - pAngleCalculator.computeAngle(pointWorld, 90d - pPath.getTangent2D(pParameterSFCT), pXYWorldTransformation, projector);
    // The clockwise screen angle in degrees is negated and turned into radians for the label
    // rotation.
    outputLabelLocation.setRotation(-Math.toRadians(angleDegreesClockwiseScreen));
    return outputLabelLocation;
  }
}
