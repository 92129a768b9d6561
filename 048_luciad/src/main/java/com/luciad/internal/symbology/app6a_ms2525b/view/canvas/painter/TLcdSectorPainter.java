/*
 * Paints a fan of concentric arc-band sectors around one center point, built from a symbol's point
 * list, or draws a custom arc-band or surface geometry as given. paint turns the points into
 * sectors with createSectors, then decompose splits them into arcs and side lines, with
 * remainingArcs and createSideLines clipping each sector against the one before it so no stroke is
 * drawn twice. paint then draws those pieces along with corner labels from createPointLabel, sides
 * labelled with their azimuth, and a movement arrow. The stroke and labels built in the
 * constructor are reused by every paint call. decompose expects sectors ordered from inner to
 * outer, each starting at the previous one's outer radius, which is how createSectors builds them.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.internal.shape.shape2D.TLinArcBandUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.SectorConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.TLinStyleDescriptors;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyCanvas;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.common.view.canvas.painter.TLinGeometryMappingSupport;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class TLcdSectorPainter implements ILinSymbologyPainter {

  /**
   * Points 0 to 3 define the center and the first sector, so extra sectors are read in pairs
   * starting at this index.
   */
  public static final int FIRST_ADDITIONAL_SECTOR_INDEX = 4;
  /**
   * Minimum difference between outer and inner radius for decompose to draw a sector's outer arc
   * separately from its inner arc.
   */
  public static final double RADIUS_TOLERANCE = 1e-3;
  /**
   * Angles within this many degrees count as equal when remainingArcs compares arc ends and drops
   * empty leftover pieces.
   */
  private static final double ANGLE_TOLERANCE = 1.0e-8;
  private final Object labels;
  private final Object stroke;

  public TLcdSectorPainter(ILinSymbologyCanvas aCanvas, TLinPropertyTree aArgs) {
    // Uses the "stroke" subtree, or an empty tree when it is absent, so a stroke object always
    // exists for the draw calls.
    stroke = aCanvas.createStroke(aArgs.getTree("stroke", TLinPropertyTree.EMPTY_TREE));
    labels = aCanvas.createLabels(aArgs.getTrees("label"));
  }

  /**
   * Decomposes the sectors into the arcs and lines to be painted.
   * <p>
   * Each sector is clipped by the previous one, so that only the part of the sector that wasn't
   * painted before is returned. All arcs and lines that should be painted are returned without duplication.
   * </p>
   * @param aSectors the sectors to decompose
   * @param aGeometryUtil the geometry util
   * @return the decomposed sectors
   */
  public static DecomposedSectors decompose(List<ILcd2DEditableArcBand> aSectors, ILinSymbologyGeometryUtil aGeometryUtil) {
    // Each sector becomes an inner arc, an outer arc and two radial sides, in input order; the
    // loop below depends on that order.
    List<SectorFan> decomposedFans = aSectors.stream()
                                             .map(arc -> decomposeArcBand(arc, aGeometryUtil))
                                             .collect(Collectors.toList());

    List<ILcdCircularArc> arcs = new ArrayList<>();
    List<ILcdPolyline> lines = new ArrayList<>();

    ILcdCircularArc previousArc = null;
    for (SectorFan decomposedArcBand : decomposedFans) {
      // Only the part of the inner arc not already drawn as the previous sector's outer arc is
      // kept. The first sector has no predecessor, so its inner arc is kept whole.
      arcs.addAll(remainingArcs(previousArc, decomposedArcBand.getBottomArc(), aGeometryUtil));
      // For a sector with no thickness, the outer arc coincides with the inner one, so adding it
      // as well would draw the same curve twice.
      if (decomposedArcBand.topArc.getRadius() > decomposedArcBand.bottomArc.getRadius() + RADIUS_TOLERANCE) {
        arcs.add(decomposedArcBand.getTopArc());
      }

      lines.addAll(createSideLines(aGeometryUtil, previousArc, decomposedArcBand));

      // The next sector is clipped against this outer arc, so this must stay the last step of the
      // loop.
      previousArc = decomposedArcBand.getTopArc();
    }

    return new DecomposedSectors(arcs, lines);
  }

  /**
   * Returns exactly two lines, left side then right side. paint relies on that order when it
   * alternates the azimuth label position.
   */
  private static List<ILcdPolyline> createSideLines(ILinSymbologyGeometryUtil aGeometryUtil, ILcdCircularArc aPreviousArc, SectorFan decomposedArcband) {
    List<ILcdPolyline> linesToPaint = new ArrayList<>();
    ILcdPoint center = decomposedArcband.getBottomArc().getCenter();
    // Point 1 of a side is its outer end, taken from the top corner that decomposeArcBand pairs
    // into that side.
    ILcdPoint leftEnd = decomposedArcband.getLeftSide().getPoint(1);
    ILcdPoint leftStart;
    if (aPreviousArc == null) {
      leftStart = decomposedArcband.getLeftSide().getPoint(0);
    } else {
      // After the first sector, the side starts on the previous sector's outer radius along this
      // side's own azimuth. The radial line therefore begins where the earlier drawing ended.
      leftStart = aGeometryUtil.point(center, aPreviousArc.getRadius(), aGeometryUtil.azimuth(center, leftEnd));
    }
    linesToPaint.add(aGeometryUtil.line(leftStart, leftEnd));

    ILcdPoint rightEnd = decomposedArcband.getRightSide().getPoint(1);
    ILcdPoint rightStart;
    if (aPreviousArc == null) {
      rightStart = decomposedArcband.getRightSide().getPoint(0);
    } else {
      rightStart = aGeometryUtil.point(center, aPreviousArc.getRadius(), aGeometryUtil.azimuth(center, rightEnd));
    }
    linesToPaint.add(aGeometryUtil.line(rightStart, rightEnd));
    return linesToPaint;
  }

  /**
   * Creates the sectors from the given points.
   * @param aPoints the center, the points defining the first sector, and pairs of points for any additional sectors
   * @param aGeometryUtil the geometry util
   * @return a list with the sectors defined by the given points
   */
  public static List<ILcd2DEditableArcBand> createSectors(ILcdPointList aPoints, ILinSymbologyGeometryUtil aGeometryUtil) {
    List<ILcd2DEditableArcBand> sectors = new ArrayList<>();
    if (aPoints != null) {
      // Missing points become null, except that the start-angle point falls back to the min-radius
      // point when only two points exist.
      ILcdPoint center = aPoints.getPointCount() >= 1 ? aPoints.getPoint(0) : null;
      ILcdPoint pointMinRadius = aPoints.getPointCount() >= 2 ? aPoints.getPoint(1) : null;
      ILcdPoint pointStartAngle = aPoints.getPointCount() >= 3 ? aPoints.getPoint(2) : pointMinRadius;
      ILcdPoint pointEndAngleAndMaxRadius = aPoints.getPointCount() >= 4 ? aPoints.getPoint(3) : null;

      ILcd2DEditableArcBand firstSector = createArcBand(center, pointStartAngle, pointEndAngleAndMaxRadius, aGeometryUtil);
      // Replaces the inner radius set by createArcBand, so that point 1 alone decides the first
      // sector's inner edge while points 2 and 3 give its angles and outer radius.
      firstSector.setMinRadius(aGeometryUtil.distance(center, pointMinRadius));
      sectors.add(firstSector);
      if (aPoints.getPointCount() > FIRST_ADDITIONAL_SECTOR_INDEX) {
        // Steps by two because each extra sector uses one pair of points. With an odd trailing
        // point, p2 is null and createArcBand falls back to a default span.
        for (int i = FIRST_ADDITIONAL_SECTOR_INDEX; i < aPoints.getPointCount(); i += 2) {
          ILcdPoint p1 = aPoints.getPoint(i);
          ILcdPoint p2 = i + 1 < aPoints.getPointCount() ? aPoints.getPoint(i + 1) : null;
          ILcd2DEditableArcBand additionalSector = createArcBand(center, p1, p2, aGeometryUtil);

          // Stacks this sector directly outside the last sector kept. For example, a last max
          // radius of 500 with a pair at radii 300 and 800 gives the band 500 to 800.
          additionalSector.setMinRadius(sectors.get(sectors.size() - 1).getMaxRadius());
          // If both points of the pair lie inside the previous sector, the max is raised to the
          // min, which yields a zero-thickness band that the next check drops.
          additionalSector.setMaxRadius(Math.max(additionalSector.getMaxRadius(), additionalSector.getMinRadius()));

          // Dropped sectors are never added, so sectors.get(size - 1) above always refers to the
          // last sector kept.
          if (additionalSector.getMinRadius() != additionalSector.getMaxRadius()) {
            sectors.add(additionalSector);
          }
        }
      }
    }
    return sectors;
  }

  private static SectorFan decomposeArcBand(ILcd2DEditableArcBand aArcBand, ILinSymbologyGeometryUtil aGeometryUtil) {
    ILcd2DEditablePoint bottomLeftCorner = new TLcdXYPoint();
    ILcd2DEditablePoint bottomRightCorner = new TLcdXYPoint();
    ILcd2DEditablePoint topLeftCorner = new TLcdXYPoint();
    ILcd2DEditablePoint topRightCorner = new TLcdXYPoint();

    // Corners 0 and 1 are paired into one side and corners 2 and 3 into the other, each line
    // running from its inner corner to its outer corner.
    aArcBand.corner2DEditablePointSFCT(0, bottomLeftCorner);
    aArcBand.corner2DEditablePointSFCT(2, bottomRightCorner);
    aArcBand.corner2DEditablePointSFCT(1, topLeftCorner);
    aArcBand.corner2DEditablePointSFCT(3, topRightCorner);

    // Both arcs share a single cloned copy of the center, so neither refers to the band's own
    // center point.
    ILcd2DEditablePoint center = aArcBand.getCenter().cloneAs2DEditablePoint();
    ILcd2DEditableCircularArcByCenterPoint bottomArc = aGeometryUtil.arcByCenterPoint(center, aArcBand.getMinRadius(), aArcBand.getStartAngle(), aArcBand.getArcAngle());
    ILcd2DEditableCircularArcByCenterPoint topArc = aGeometryUtil.arcByCenterPoint(center, aArcBand.getMaxRadius(), aArcBand.getStartAngle(), aArcBand.getArcAngle());
    ILcdPolyline leftSide = aGeometryUtil.line(bottomLeftCorner, topLeftCorner);
    ILcdPolyline rightSide = aGeometryUtil.line(bottomRightCorner, topRightCorner);
    return new SectorFan(topArc, bottomArc, leftSide, rightSide);
  }

  private static List<ILcdCircularArc> remainingArcs(ILcdCircularArc aAlreadyPaintedArc, ILcdCircularArc aToBePainted, ILinSymbologyGeometryUtil aGeometryUtil) {
    List<ILcdCircularArc> result = new ArrayList<>();
    // An arc of radius zero collapses onto the center, so there is nothing to draw.
    if (aToBePainted.getRadius() == 0) {
      return result;
    }

    if (aAlreadyPaintedArc == null) {
      result.add(aToBePainted);
      return result;
    }

    // Rewrites each arc with a positive sweep: a negative sweep is replaced by its end as start
    // and its absolute value as sweep. Example: start 90 with sweep -45 becomes start 45 with
    // sweep 45.
    double previousStartAngle = aAlreadyPaintedArc.getArcAngle() > 0 ? aAlreadyPaintedArc.getStartAngle() : TLcdCartesian.normalizeAngle(aAlreadyPaintedArc.getStartAngle() + aAlreadyPaintedArc.getArcAngle());
    double previousArcAngle = aAlreadyPaintedArc.getArcAngle() > 0 ? aAlreadyPaintedArc.getArcAngle() : aAlreadyPaintedArc.getArcAngle() * -1.0;
    double nextStartAngle = aToBePainted.getArcAngle() > 0 ? aToBePainted.getStartAngle() : TLcdCartesian.normalizeAngle(aToBePainted.getStartAngle() + aToBePainted.getArcAngle());
    double nextArcAngle = aToBePainted.getArcAngle() > 0 ? aToBePainted.getArcAngle() : aToBePainted.getArcAngle() * -1.0;

    // These four containment tests of each arc's ends against the other arc choose between drawing
    // the arc whole, drawing nothing, or drawing only the uncovered pieces.
    boolean isNewStartInPreviousArc = TLcdCartesian.containsAngle(previousStartAngle, previousArcAngle, nextStartAngle);
    boolean isNewEndInPreviousArc = TLcdCartesian.containsAngle(previousStartAngle, previousArcAngle, nextStartAngle + nextArcAngle);
    boolean isPreviousStartInNewArc = TLcdCartesian.containsAngle(nextStartAngle, nextArcAngle, previousStartAngle);
    boolean isPreviousEndInNewArc = TLcdCartesian.containsAngle(nextStartAngle, nextArcAngle, previousStartAngle + previousArcAngle);

    boolean startAnglesCoincide = Math.abs(previousStartAngle - nextStartAngle) < ANGLE_TOLERANCE;
    boolean endAnglesCoincide = Math.abs(previousStartAngle + previousArcAngle - (nextStartAngle + nextArcAngle)) < ANGLE_TOLERANCE;
    if (!isNewStartInPreviousArc && !isNewEndInPreviousArc && !isPreviousStartInNewArc && !isPreviousEndInNewArc) {
      //should be painted fully
      result.add(aToBePainted);
    } else if (isNewStartInPreviousArc && isNewEndInPreviousArc && !isPreviousStartInNewArc && !isPreviousEndInNewArc) {
      //already painted fully
    } else {
      // Piece after the previous arc's end. If the new end also falls back inside the previous
      // arc, the new arc wraps around it, so the piece is the whole rest of the circle. Example:
      // previous 0 to 90 and new 80 to 430 give 90 with sweep 270.
      if (isPreviousEndInNewArc && !endAnglesCoincide) {
        if (isNewEndInPreviousArc) {
          double start = TLcdCartesian.normalizeAngle(previousStartAngle + previousArcAngle);
          double arcAngle = wrapAngle(complementAngle(previousArcAngle));
          if (arcAngle > ANGLE_TOLERANCE) {
            // Pieces are drawn at the already painted arc's radius, which equals the new inner
            // radius when sectors are stacked as createSectors builds them.
            result.add(aGeometryUtil.arcByCenterPoint(aToBePainted.getCenter().cloneAs2DEditablePoint(), aAlreadyPaintedArc.getRadius(), start, arcAngle));
          }
        } else {
          // Piece from the previous end to the new end. Example: previous 0 to 90 and new 45 to
          // 135 give start 90 with sweep (135 - 90 + 360) % 360 = 45.
          double start = TLcdCartesian.normalizeAngle(previousStartAngle + previousArcAngle);
          double arcAngle = wrapAngle(nextStartAngle + nextArcAngle - start + 360.0);
          if (arcAngle > ANGLE_TOLERANCE) {
            result.add(aGeometryUtil.arcByCenterPoint(aToBePainted.getCenter().cloneAs2DEditablePoint(), aAlreadyPaintedArc.getRadius(), start, arcAngle));
          }
        }
      }
      if (isPreviousStartInNewArc && !startAnglesCoincide && !isNewStartInPreviousArc) {
        double start = nextStartAngle;
        double arcAngle = wrapAngle(previousStartAngle - start + 360.0);
        if (arcAngle > ANGLE_TOLERANCE) {
          result.add(aGeometryUtil.arcByCenterPoint(aToBePainted.getCenter().cloneAs2DEditablePoint(), aAlreadyPaintedArc.getRadius(), start, arcAngle));
        }
      }
    }
    return result;
  }

  @Override
  public void paint(ILinSymbologyCanvas aCanvas, ILinSymbologyShape aShape, final ILinSymbologyGeometryUtil aGeometrySupport) {
    // Custom geometry is drawn as given. A surface counts as an arc band only if its exterior ring
    // is one and it has no holes, and that check overrides the direct instanceof result.
    if (aShape.isCustomGeometry()) {
      ILcdArcBand arcBand = null;
      if (aShape.getGeometry() instanceof ILcdArcBand) {
        arcBand = (ILcdArcBand) aShape.getGeometry();
      }
      if (aShape.getGeometry() instanceof ILcdSurface) {
        ILcdSurface surface = (ILcdSurface) aShape.getGeometry();
        if (surface.getExteriorRing() instanceof ILcdArcBand && (surface.getInteriorRings() == null || surface.getInteriorRings().isEmpty())) {
          arcBand = (ILcdArcBand) surface.getExteriorRing();
        }
      }

      if (arcBand != null) {
        aCanvas.shape(null, stroke, null, labels, (ILcdShape) aShape.getGeometry(), false, false, null);
        aCanvas.editableAsShape((ILcdShape) aShape.getGeometry(), null, false);
        ILcd2DEditablePoint p1 = new TLcdLonLatPoint();
        arcBand.corner2DEditablePointSFCT(0, p1);
        ILcd2DEditablePoint p2 = new TLcdLonLatPoint();
        arcBand.corner2DEditablePointSFCT(2, p2);
        // Adds the two straight edges from corner 0 through the center to corner 2, closing the
        // wedge at its apex.
        aCanvas.polyline(stroke, null, false, p1, arcBand.getCenter(), p2);
      } else {
        aCanvas.shape(null, stroke, null, labels, (ILcdShape) aShape.getGeometry(), false, false, null);
        aCanvas.editableAsShape((ILcdShape) aShape.getGeometry(), null, false);
      }
      return;
    }

    //We have a shape of type Arc

    ILcd2DEditablePointList pointList = TLinGeometryMappingSupport.getPointListOrFail(aShape, TLinGeometryMappingSupport.ShapeType.ARC);

    int pointCount = pointList.getPointCount();

    if (pointCount >= 2) {
      ILinMilitarySymbolStyle style = MilitarySymbolUtil.getMilitarySymbolStyle2(aShape.getCoded());
      List<String> altitudes = MilitarySymbolUtil.getAltitudeDepthLabels(aShape.getCoded(),style);


      // Exactly two points give a full 360 degree circle of radius |center-p1| that starts at p1's
      // direction, with one label at p1.
      if (pointCount < 3) {
        ILcdPoint center = pointList.getPoint(0);
        ILcdPoint p1 = pointList.getPoint(1);
        double startAngle = aGeometrySupport.azimuth(center, p1);
        startAngle = TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(startAngle);

        double minRadius = aGeometrySupport.distance(center, p1);
        double maxRadius = minRadius;
        double arcAngle = 360;

        aCanvas.arcBand(stroke, labels, center, minRadius, maxRadius, startAngle, arcAngle);

        TLinPropertyTree label = createPointLabel(center, p1, altitudes, 0, style,aGeometrySupport);
        aCanvas.point(null,aCanvas.createLabels(Collections.singletonList(label)), p1, 0);
      }
      if (pointCount >= 3) {
        ILcdPoint center = pointList.getPoint(0);
        // Here at least three points exist, so createSectors returns at least one sector and the
        // sectors.get below cannot fail on an empty list.
        List<ILcd2DEditableArcBand> sectors = createSectors(pointList, aGeometrySupport);
        DecomposedSectors decomposedSectors = TLcdSectorPainter.decompose(sectors, aGeometrySupport);
        for (ILcdCircularArc arc : decomposedSectors.getArcs()) {
          aCanvas.arc(stroke, arc.getCenter(), arc.getRadius(), arc.getStartAngle(), arc.getArcAngle());
        }
        {
          //Paint the labels at the outer corners of the sectors
          int i = 0;
          for (ILcdArcBand arcBand : sectors) {
            ILcd2DEditablePoint corner = center.cloneAs2DEditablePoint();
            // Corner 3 is the end of the outer side that decomposeArcBand pairs with corner 2.
            // Label i of sector i uses altitude entry i and designation index i.
            arcBand.corner2DEditablePointSFCT(3, corner);
            aCanvas.point(null, aCanvas.createLabels(Collections.singletonList(createPointLabel(center, corner, altitudes, i++, style,aGeometrySupport))), corner.cloneAs2DEditablePoint(), 0);
          }

          //Paint the sides of the sectors, labelled with their azimuth
          int lineNr = 0;
          for (ILcdPolyline line : decomposedSectors.getLines()) {
            ILcdPoint minRadiusPoint = line.getPoint(0);
            ILcdPoint maxRadiusPoint = line.getPoint(1);
            // The cast truncates toward zero, so an azimuth of 45.9 is labelled 45.
            int azimuth = (int) aGeometrySupport.azimuth(center, maxRadiusPoint);
            // createSideLines adds left then right for every sector, so even indexes (left sides)
            // get text placed "right" and odd indexes get "left".
            TLinPropertyTree azimuthStroke = TLinStyleDescriptors.createTextOnLine(String.valueOf(azimuth), lineNr++ % 2 != 0 ? "left" : "right");
            aCanvas.polyline(aCanvas.createStroke(azimuthStroke), null, false, minRadiusPoint, maxRadiusPoint);
          }
        }

        //Paint the arrow for the movement
        {
          ILcdArcBand biggestSector = sectors.get(sectors.size() - 1);
          // Without an explicit direction, the arrow points along the bisector of the outermost
          // sector. Example: start 90 with sweep -45 uses arc angle 67.5, converted to a forward
          // azimuth.
          double movementDirection = Double.isNaN(aShape.getMovementDirection()) ?
                                     TLinArcBandUtil.angleToForwardAzimuth(biggestSector.getStartAngle() + (biggestSector.getArcAngle() / 2.0)) :
                                     aShape.getMovementDirection();
          // The arrow tip lies 20% beyond the outermost radius, so a max radius of 1000 puts it at
          // 1200. The barbs are 120 long, at 30 degrees either side of the direction back to the
          // center.
          double distance = biggestSector.getMaxRadius() * 1.2;

          ILcdPoint point = aGeometrySupport.point(center, distance, movementDirection);

          double arrowPointToCenterAzimuth = aGeometrySupport.azimuth(point, center);
          ILcdPoint point1 = aGeometrySupport.point(point, distance / 10.0, arrowPointToCenterAzimuth + 30);
          ILcdPoint point2 = aGeometrySupport.point(point, distance / 10.0, arrowPointToCenterAzimuth - 30);

          aCanvas.polyline(stroke, null, false, center, point);
          aCanvas.polyline(stroke, null, false, point1, point, point2);
        }
      }
    }
    // Runs for any point count, including fewer than two, so the points stay editable under the
    // sector constraint even when nothing is drawn.
    aCanvas.editableAsPoints(pointList, SectorConstraint.getInstance(), false);
  }

  /**
   * Start angle and first radius come from aPoint1, the sweep and outer radius from aPoint2. A
   * missing or zero sweep falls back to -45 degrees so the band never has zero width.
   */
  private static ILcd2DEditableArcBand createArcBand(ILcdPoint aCenter, ILcdPoint aPoint1, ILcdPoint aPoint2, ILinSymbologyGeometryUtil aGeometryUtil) {
    double minRadius = 0;
    double maxRadius = 0;
    double startAngle = 0;
    if (aPoint1 != null) {
      startAngle = TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(aGeometryUtil.azimuth(aCenter, aPoint1));
      minRadius = aGeometryUtil.distance(aCenter, aPoint1);
      maxRadius = minRadius;
    }
    double arcAngle;
    if (aPoint2 != null) {
      arcAngle = TLinArcBandUtil.clockwiseArcAngle(startAngle, TLinForwardAzimuthUtil.forwardAzimuth2ArcAngle(aGeometryUtil.azimuth(aCenter, aPoint2)));

      double radius1 = aGeometryUtil.distance(aCenter, aPoint1);
      double radius2 = aGeometryUtil.distance(aCenter, aPoint2);
      minRadius = Math.min(radius1, radius2);
      maxRadius = Math.max(radius1, radius2);
      if (arcAngle == 0) {
        arcAngle = -45;
      }
    } else {
      arcAngle = -45;
    }
    return aGeometryUtil.arcBand(aCenter, minRadius, maxRadius, startAngle, arcAngle);
  }

  private TLinPropertyTree createPointLabel(ILcdPoint aCenter, ILcdPoint aRangePointOrNull, List<String> aAltitudes, int aIndex, ILinMilitarySymbolStyle aStyle, ILinSymbologyGeometryUtil aGeometrySupport) {
    // The label starts with a designation template holding the sector index, followed by range and
    // altitude lines separated by a literal backslash-n sequence.
    String labelText = "[uniqueDesignation:" + aIndex + "|@uniqueDesignation:" + aIndex + "@\\n]";
    if (aRangePointOrNull != null) {
      String range = formatRange(aCenter, aRangePointOrNull, aStyle, aGeometrySupport);
      if (!range.isEmpty()) {
        labelText += range + "\\n";
      }
    }
    String altitude = formatAltitude(aAltitudes, aIndex, aStyle);
    if (!altitude.isEmpty()) {
      labelText += altitude;
    }
    return TLinStyleDescriptors.createLabel(labelText);
  }

  private static double wrapAngle(double aAngle) {
    // Java's % keeps the sign of the dividend, so callers add 360 beforehand to keep results in
    // the range 0 to 360. A full 360 wraps to 0 and is then dropped by the tolerance check.
    return aAngle % 360;
  }

  //complement of clockwise angle is counter-clockwise angle and vice-versa
  private static double complementAngle(double aAngle) {
    // Keeps the sign of the sweep while giving the remainder of the circle: 90 gives 270 and -90
    // gives -270.
    if (aAngle < 0) {
      return -360 - aAngle;
    }
    return 360 - aAngle;
  }

  private String formatRange(ILcdPoint aCenter, ILcdPoint aPointOnCircle, ILinMilitarySymbolStyle aStyle, ILinSymbologyGeometryUtil aGeometrySupport) {
    double distance = aGeometrySupport.distance(aCenter, aPointOnCircle);
    // A point at the center has no range to show, so the empty result leaves the range line out of
    // the label.
    if (distance <= 0) {
      return "";
    }
    String distanceAsString = (aStyle != null && aStyle.getDistanceFormat() != null) ?
        aStyle.getDistanceFormat().format(distance) :
        String.valueOf(Math.round(distance));
    return "RG " + distanceAsString;
  }

  /**
   * Package-private and static so it can be used without a painter. An index past the end of the
   * list yields an empty string, which removes the altitude line.
   */
  static String formatAltitude(List<String> aAltitudes, int aIndex, ILinMilitarySymbolStyle aStyle) {
    if (aAltitudes.size() <= aIndex) {
      return "";
    }
    String altitude = aAltitudes.get(aIndex);
    try {
      double alt = Double.parseDouble(altitude);
      // Zero or a negative altitude is shown as "GL". A positive value uses the style's altitude
      // format when there is one, and otherwise the raw text.
      if (alt <= 0) {
        altitude = "GL";
      } else {
        altitude = (aStyle != null && aStyle.getAltitudeFormat() != null) ?
            aStyle.getAltitudeFormat().format(alt) :
            altitude;
      }
      altitude = "ALT " + altitude;
    } catch (NumberFormatException e) {
      //not a number: the value is used as is
    }
    return altitude;
  }


  /**
   * Result of decompose: the arcs and the radial lines to stroke, with each curve and side
   * appearing once.
   */
  public static class DecomposedSectors {

    private final List<ILcdCircularArc> arcs;
    private final List<ILcdPolyline> lines;

    DecomposedSectors(List<ILcdCircularArc> aArcs, List<ILcdPolyline> aLines) {
      arcs = aArcs;
      lines = aLines;
    }

    public List<ILcdCircularArc> getArcs() {
      return arcs;
    }

    public List<ILcdPolyline> getLines() {
      return lines;
    }
  }

  /**
   * One sector split into inner and outer arcs plus its two radial sides. Each side's point 0 is
   * at the inner radius and point 1 at the outer radius.
   */
  private static class SectorFan {

    private final ILcd2DEditableCircularArcByCenterPoint bottomArc;
    private final ILcd2DEditableCircularArcByCenterPoint topArc;
    private final ILcdPolyline leftSide;
    private final ILcdPolyline rightSide;

    SectorFan(ILcd2DEditableCircularArcByCenterPoint aTopArc, ILcd2DEditableCircularArcByCenterPoint aBottomArc, ILcdPolyline aLeftSide, ILcdPolyline aRightLine) {
      topArc = aTopArc;
      bottomArc = aBottomArc;
      leftSide = aLeftSide;
      rightSide = aRightLine;
    }

    ILcd2DEditableCircularArcByCenterPoint getTopArc() {
      return topArc;
    }

    ILcd2DEditableCircularArcByCenterPoint getBottomArc() {
      return bottomArc;
    }

    ILcdPolyline getLeftSide() {
      return leftSide;
    }

    ILcdPolyline getRightSide() {
      return rightSide;
    }
  }
}
