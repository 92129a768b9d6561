package com.luciad.internal.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLine;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.TLcdUPSUtil;
import com.luciad.view.map.TLcdUTMUtil;
import com.luciad.view.map.TLcdUpsMgrsUtil;
import com.luciad.view.map.TLcdUtmMgrsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains utility methods used by the label painters for the MGRS/UTM/UPS grid.
 * Also defines which labels should be displayed for which grid level.
 */
public final class TLinMGRSGridLabelUtil {
  /**
   * Private and never assigned in this class, so it stays true. It gates both corner line label
   * checks.
   */
  private static boolean cornerLineLabelsEnabled = true;

  /**
   * Whether the zone and band labels should be painted.
   *
   * @param aMGRSType            The type of the grid.
   * @param aScaleRangeIdentifier A scale range identifier for the grid.
   * @param aStyleTargetProvider A style target provider for the grid.
   * @return <code>true</code> if the zone and band labels should be painted.
   */
  public static boolean shouldPaintBandMidPointLabel(ELinMGRSType aMGRSType,
                                                     TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier,
                                                     TLinMGRSGridStyleTargetProvider aStyleTargetProvider
  ) {
    // Band labels count as visible if either axis is visible.
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetX = overviewLabelStyleTarget(aMGRSType, ELinGridAxis.X,
                                                                                                 aStyleTargetProvider
    );
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetY = overviewLabelStyleTarget(aMGRSType, ELinGridAxis.Y,
                                                                                                 aStyleTargetProvider
    );

    if (!aScaleRangeIdentifier.isVisible(labelStyleTargetX) && !aScaleRangeIdentifier.isVisible(labelStyleTargetY)) {
      return false;
    } else {
      // The band labels should not be drawn if intermediate band labels are visible for UTM.
      TLinMGRSGridStyleTargetProvider.GridStyleTarget nextLabelStyleTargetX = aStyleTargetProvider.getNextStyleTarget(
          labelStyleTargetX);
      TLinMGRSGridStyleTargetProvider.GridStyleTarget nextLabelStyleTargetY = aStyleTargetProvider.getNextStyleTarget(
          labelStyleTargetY);
      // For UTM, mid-point labels give way once the style target after the band labels is visible
      // on either axis. shouldPaintBandCornerPointLabel returns true in exactly that case, so UTM
      // never shows both kinds at once. Other types keep the mid-point label whenever band labels
      // are visible.
      return aMGRSType != ELinMGRSType.UTM || (!aScaleRangeIdentifier.isVisible(nextLabelStyleTargetX) &&
                                               !aScaleRangeIdentifier.isVisible(nextLabelStyleTargetY));
    }
  }

  /**
   * Whether the band corner points labels should be painted.
   *
   * @param aMGRSType            The type of the grid.
   * @param aScaleRangeIdentifier A scale range identifier for the grid.
   * @param aStyleTargetProvider A style target provider for the grid.
   * @return <code>true</code> if the band corner points labels should be painted.
   */
  public static boolean shouldPaintBandCornerPointLabel(ELinMGRSType aMGRSType,
                                                        TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier,
                                                        TLinMGRSGridStyleTargetProvider aStyleTargetProvider
  ) {
    // Band corner point labels exist only for UTM.
    if (aMGRSType != ELinMGRSType.UTM) {
      return false;
    }
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetX = overviewLabelStyleTarget(aMGRSType, ELinGridAxis.X,
                                                                                                 aStyleTargetProvider
    );
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetY = overviewLabelStyleTarget(aMGRSType, ELinGridAxis.Y,
                                                                                                 aStyleTargetProvider
    );

    if (!aScaleRangeIdentifier.isVisible(labelStyleTargetX) && !aScaleRangeIdentifier.isVisible(labelStyleTargetY)) {
      return false;
    } else {
      TLinMGRSGridStyleTargetProvider.GridStyleTarget nextLabelStyleTargetX = aStyleTargetProvider.getNextStyleTarget(
          labelStyleTargetX);
      TLinMGRSGridStyleTargetProvider.GridStyleTarget nextLabelStyleTargetY = aStyleTargetProvider.getNextStyleTarget(
          labelStyleTargetY);
      // With band labels visible, this is the exact complement of the UTM branch in
      // shouldPaintBandMidPointLabel.
      return aScaleRangeIdentifier.isVisible(nextLabelStyleTargetX) || aScaleRangeIdentifier.isVisible(nextLabelStyleTargetY);
    }
  }

  /**
   * Whether the band corner lines labels should be painted.
   *
   * @param aMGRSType            The type of the grid.
   * @param aScaleRangeIdentifier A scale range identifier for the grid.
   * @param aStyleTargetProvider A style target provider for the grid.
   * @return <code>true</code>  if the band corner line labels should be painted.
   */
  public static boolean shouldPaintBandCornerLineLabel(ELinMGRSType aMGRSType,
                                                       TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier,
                                                       TLinMGRSGridStyleTargetProvider aStyleTargetProvider
  ) {
    return cornerLineLabelsEnabled && shouldPaintBandCornerPointLabel(aMGRSType, aScaleRangeIdentifier, aStyleTargetProvider);
  }

  /**
   * Whether the corner line labels should be painted.
   *
   * @return <code>true</code>  if the corner line labels should be painted.
   */
  public static boolean shouldPaintCornerLineLabel() {
    return cornerLineLabelsEnabled;
  }

  /**
   * Return whether the labels for grid squares should be painted.
   *
   * @param aMGRSType            The type of the grid.
   * @param aGridSize            The grid size.
   * @param aScaleRange          The scale range identifier for the grid labels.
   * @param aStyleTargetProvider The style target provider for the grid labels.
   * @return <code>true</code> if the square labels should be painted.
   */
  public static boolean shouldPaintGridSquareLabel(ELinMGRSType aMGRSType,
                                                   ELinMGRSLevel aGridSize,
                                                   TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRange,
                                                   TLinMGRSGridStyleTargetProvider aStyleTargetProvider
  ) {
    // Both style targets are checked against the scale range identifier.
    // If at least one style target is active, the label should be painted.
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetX = pointLabelStyleTarget(aMGRSType, aGridSize,
                                                                                             ELinGridAxis.X,
                                                                                             aStyleTargetProvider
    );
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetY = pointLabelStyleTarget(aMGRSType, aGridSize,
                                                                                             ELinGridAxis.Y,
                                                                                             aStyleTargetProvider
    );
    return (aScaleRange.isVisible(labelStyleTargetX))
           || (aScaleRange.isVisible(labelStyleTargetY));
  }

  /**
   * Return whether the labels for grid lines should be painted.
   *
   * @param aType           The type of the grid.
   * @param aGridLevel      The grid size.
   * @param aScaleRange The scale range identifier for the grid labels.
   * @param aStyleTargetProvider The style target provider for the grid labels.
   * @return <code>true</code> if the line labels should be painted.
   */

  public static boolean shouldPaintGridLineLabel(ELinMGRSType aType,
                                                 ELinMGRSLevel aGridLevel,
                                                 TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRange,
                                                 TLinMGRSGridStyleTargetProvider aStyleTargetProvider)
  {
    // Both style targets are checked against the scale range identifier.
    // If at least one style target is active, the label should be painted.
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetX = gridLabelStyleTarget(
        aType, aGridLevel, aStyleTargetProvider, ELinGridAxis.X);
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTargetY = gridLabelStyleTarget(
        aType, aGridLevel, aStyleTargetProvider, ELinGridAxis.Y);
    return (aScaleRange.isVisible(labelStyleTargetX))
           || (aScaleRange.isVisible(labelStyleTargetY))
        ;
  }

  private static TLinMGRSGridStyleTargetProvider.GridStyleTarget gridLabelStyleTarget(ELinMGRSType aType,
                                                                               ELinMGRSLevel aGridLevel,
                                                                               TLinMGRSGridStyleTargetProvider aStyleTargetProvider,
                                                                               ELinGridAxis aAxis
  ) {
    return aStyleTargetProvider.getStyleTarget(aType, aGridLevel, ELinGridPaintRepresentation.LABEL, aAxis);
  }


  /**
   * Returns the style target for grid point labels.
   *
   * @param aType           The type of the grid.
   * @param aGridLevel      The grid size.
   * @param aAxis           The coordinate represented by the label.
   * @param aStyleTargetProvider A style target provider for the grid.
   * @return The style target for the labels.
   */
  public static TLinMGRSGridStyleTargetProvider.GridStyleTarget pointLabelStyleTarget(ELinMGRSType aType,
                                                                               ELinMGRSLevel aGridLevel,
                                                                               ELinGridAxis aAxis,
                                                                               TLinMGRSGridStyleTargetProvider aStyleTargetProvider
  ) {
    return aStyleTargetProvider.getStyleTarget(aType, aGridLevel, ELinGridPaintRepresentation.LABEL, aAxis);

  }

  /**
   * Overview labels are always the BANDS level labels for the given axis.
   */
  public static TLinMGRSGridStyleTargetProvider.GridStyleTarget overviewLabelStyleTarget(ELinMGRSType aType,
                                                                                   ELinGridAxis aAxis,
                                                                                   TLinMGRSGridStyleTargetProvider aStyleTargetProvider
  ) {
    return aStyleTargetProvider.getStyleTarget(aType, ELinMGRSLevel.BANDS, ELinGridPaintRepresentation.LABEL, aAxis);
  }

  /**
   * Makes a list of all corner points of the band, and puts them as keys in
   * aResultsSFCT.  The values for these keys are sublabel IDs that describe the
   * cardinal direction of each corner point with respect to the band.
   *
   * @param aBandPolygon The band.
   * @param aResultsSFCT The map in which the result will be stored.
   */
  public static void getBandCornerPointSublabelIDs(TLinMGRSZoneBandPolygon aBandPolygon,
                                                   Map<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> aResultsSFCT
  ) {

    // Compute the extremal coordinates of the zone band.
    double x = aBandPolygon.getX(0);
    double y = aBandPolygon.getY(0);
    double minX = x;
    double maxX = x;
    double minY = y;
    double maxY = y;

    // The polygon needs at least one point, since point 0 seeds the extremes.
    int pointCount = aBandPolygon.getPointCount();
    for (int i = 1; i < pointCount; i++) {
      x = aBandPolygon.getX(i);
      y = aBandPolygon.getY(i);
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }

    for (int i = 0; i < pointCount; i++) {
      ILcdPoint point = aBandPolygon.getPoint(i);
      x = point.getX();
      y = point.getY();

      ELinInterCardinalDirection location = null;
      // Only vertices lying exactly on two extremes of the bounding box are tagged, compared with
      // ==. A band with slanted or stepped edges may therefore yield fewer than four entries. Each
      // tag names the opposite direction: minimum X and Y gives NE, minimum X with maximum Y gives
      // SE, and so on.
      if (x == minX && y == minY) {
        location = ELinInterCardinalDirection.NE;
      } else if (x == minX && y == maxY) {
        location = ELinInterCardinalDirection.SE;
      } else if (x == maxX && y == minY) {
        location = ELinInterCardinalDirection.NW;
      } else if (x == maxX && y == maxY) {
        location = ELinInterCardinalDirection.SW;
      }

      if (location != null) {
        TLinMGRSGridBandCornerPointSublabelID sublabelID =
            new TLinMGRSGridBandCornerPointSublabelID(aBandPolygon.getMGRSType(), aBandPolygon.getZone(),
                                                      aBandPolygon.getBand(), location);
        // Every vertex on a corner is put, repeated vertices included.
        aResultsSFCT.put(point, sublabelID);
      }
    }
  }


  /**
   * Makes a list of all band border lines of the band, and puts them as keys in
   * aResultsSFCT.  The values for these keys are sublabel IDs that describe the
   * cardinal direction of each border line with respect to the band.
   *
   * @param aBandPolygon The band.
   * @param aResultsSFCT The map in which the result will be stored.
   */
  public static void getBandCornerLineSubLabelIDs(TLinMGRSZoneBandPolygon aBandPolygon, ILcdEllipsoid aEllipsoid, Map<Object, TLinMGRSGridBandCornerLineSublabelID>
      aResultsSFCT) {
    // Compute the extremal coordinates of the band
    double x = aBandPolygon.getX(0);
    double y = aBandPolygon.getY(0);
    double minX = x;
    double maxX = x;
    double minY = y;
    double maxY = y;

    // The polygon needs at least one point, since point 0 seeds the extremes.
    int pointCount = aBandPolygon.getPointCount();
    for (int i = 1; i < pointCount; i++) {
      x = aBandPolygon.getX(i);
      y = aBandPolygon.getY(i);
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }

    // South line
    ELinMGRSType mgrsType = aBandPolygon.getMGRSType();
    // The four edges follow the band's bounding box rather than its vertices, and always use the
    // UTM_BAND line type. Y-axis lines are the south and north edges (constant northing); X-axis
    // lines are the east and west edges.
    ILcd2DEditablePolyline southLine =
        new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND, ELinGridAxis.Y);
    southLine.insert2DPoint(0, minX, minY);
    southLine.insert2DPoint(1, maxX, minY);
    TLinMGRSGridBandCornerLineSublabelID southSublabelID =
        new TLinMGRSGridBandCornerLineSublabelID(
            mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.S);
    // Each call creates fresh line objects, which serve as the map keys.
    aResultsSFCT.put(southLine, southSublabelID);
    // East line
    ILcd2DEditablePolyline eastLine =
        new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND, ELinGridAxis.X);
    eastLine.insert2DPoint(0, maxX, minY);
    eastLine.insert2DPoint(1, maxX, maxY);
    TLinMGRSGridBandCornerLineSublabelID eastSublabelID =
        new TLinMGRSGridBandCornerLineSublabelID(
            mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.E);
    aResultsSFCT.put(eastLine, eastSublabelID);
    // North line
    ILcd2DEditablePolyline northLine =
        new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND, ELinGridAxis.Y);
    northLine.insert2DPoint(0, minX, maxY);
    northLine.insert2DPoint(1, maxX, maxY);
    TLinMGRSGridBandCornerLineSublabelID northSublabelID =
        new TLinMGRSGridBandCornerLineSublabelID(
            mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.N);
    aResultsSFCT.put(northLine, northSublabelID);
    // West line
    ILcd2DEditablePolyline westLine =
        new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND, ELinGridAxis.X);
    westLine.insert2DPoint(0, minX, minY);
    westLine.insert2DPoint(1, minX, maxY);
    TLinMGRSGridBandCornerLineSublabelID westSublabelID =
        new TLinMGRSGridBandCornerLineSublabelID(
            mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.W);
    aResultsSFCT.put(westLine, westSublabelID);
  }


  /**
   * Generate the corner line label sublabel IDs associated with an MGRS grid line.
   *
   * @param aGridLine                        The grid line.
   * @param aGridLevel                         The grid square dimensions.
   * @param aModelReference                  The model reference used to construct the grid. Must be either <code>TLcdUTMGrid</code> or <code>TLcdUPSGrid</code>.
   * @param aUtmMgrsUtil                   The <code>TLcdUtmMgrsUtil</code> to use to generate corresponding MGRS coordinates, for UTM grids.
   * @param aUpsMgrsUtil                   The <code>TLcdUpsMgrsUtil</code> to use to generate corresponding MGRS coordinates, for UPS grids.
   * @param aUtmUtil                       The <code>TLcdUTMUtil</code> to use to generated corresponding UTM coordinates.
   * @param aUpsUtil                       The <code>TLcdUPSUtil</code> to use to generated corresponding UPS coordinates.
   * @param aResultsSFCT The map to which the corner line label sublabel IDs will be added.
   */
  public static void getCornerLineSubLabelIDs(TLinMGRSGridLine aGridLine,
                                              ELinMGRSLevel aGridLevel,
                                              ILcdModelReference aModelReference,
                                              TLcdUtmMgrsUtil aUtmMgrsUtil,
                                              TLcdUpsMgrsUtil aUpsMgrsUtil,
                                              TLcdUTMUtil aUtmUtil,
                                              TLcdUPSUtil aUpsUtil,
                                              Map<Object, TLinMGRSGridCornerLineSublabelID[]>
                                                  aResultsSFCT) {
    // Split the grid line at every point whose easting or northing is a
    // multiple of the grid level coordinate.  Only segments with more than one
    // point are kept.
    ELinMGRSType type = aGridLine.getType();
    List<TLinMGRSGridLine> splitLines = new ArrayList<>();
    int pointCount = aGridLine.getPointCount();
    // Every segment is created with the original line's type, level, axis and coordinate, so only
    // the points differ between segments.
    TLinMGRSGridLine currentLine =
        new TLinMGRSGridLine(type, aGridLine.getGridLevel(), aGridLine.getAxis(),
                             aGridLine.getLineCoordinate());
    for (int i = 0; i < pointCount; i++) {
      ILcdPoint point = aGridLine.getPoint(i);
      currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());
      // A Y-axis line has constant northing, so its easting varies and is the value tested. For
      // X-axis lines the northing is tested.
      double value = (aGridLine.getAxis() == ELinGridAxis.Y) ? point.getX() : point.getY();

      // Point 0 never splits, so the first segment is never closed with just one point. The test
      // needs an exact multiple: with a 1000 grid an easting of 5000 splits, 5000.5 does not.
      if (i != 0 && (value % aGridLevel.getCoordinate()) == 0) {
        // A single point cannot carry a line label, so such a segment is dropped.
        if (currentLine.getPointCount() > 1) {
          splitLines.add(currentLine);
        }

        currentLine =
            new TLinMGRSGridLine(type, aGridLine.getGridLevel(), aGridLine.getAxis(),
                                 aGridLine.getLineCoordinate());
        // The split point also opens the next segment, so neighbouring segments share that
        // endpoint.
        currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());
      }
    }

    // The tail after the last split is kept only with more than one point. A line ending exactly
    // on a multiple leaves a one-point tail, which is dropped.
    if (currentLine.getPointCount() > 1) {
      splitLines.add(currentLine);
    }

    // Generate corner line label sublabel IDs for each valid segment.
    for (TLinMGRSGridLine splitLine : splitLines) {
      // Both strings are computed before the put, so a conversion failure leaves no entry for that
      // segment. The remaining segments are still processed.
      try {
        ELinInterCardinalDirection sampleLocation1;
        ELinCardinalDirection location1;
        ELinInterCardinalDirection sampleLocation2;
        ELinCardinalDirection location2;


        // Both samples come from the segment's first point, offset to either side of the line. A
        // Y-axis line is sampled above (NE) and below (SE); an X-axis line is sampled east (NE)
        // and west (NW). Each side is therefore converted from a point off the line itself.
        if (splitLine.getAxis() == ELinGridAxis.Y) {
          sampleLocation1 = ELinInterCardinalDirection.NE;
          location1 = ELinCardinalDirection.S;
          sampleLocation2 = ELinInterCardinalDirection.SE;
          location2 = ELinCardinalDirection.N;
        } else {
          sampleLocation1 = ELinInterCardinalDirection.NE;
          location1 = ELinCardinalDirection.W;
          sampleLocation2 = ELinInterCardinalDirection.NW;
          location2 = ELinCardinalDirection.E;
        }

        String[] firstStrings = calculatePointStrings(splitLine.getPoint(0), sampleLocation1,
                                                      type, aModelReference, aUtmMgrsUtil,
                                                      aUpsMgrsUtil, aUtmUtil, aUpsUtil
        );
        TLinMGRSGridCornerLineSublabelID firstSubLabelID =
            new TLinMGRSGridCornerLineSublabelID(type, aGridLevel,
                                                 firstStrings[0], firstStrings[1],
                                                 location1);

        String[] secondStrings = calculatePointStrings(splitLine.getPoint(0), sampleLocation2,
                                                       type, aModelReference, aUtmMgrsUtil,
                                                       aUpsMgrsUtil, aUtmUtil, aUpsUtil
        );
        TLinMGRSGridCornerLineSublabelID secondSubLabelID =
            new TLinMGRSGridCornerLineSublabelID(type, aGridLevel,
                                                 secondStrings[0], secondStrings[1],
                                                 location2);

        // Index 0 holds the ID built from the first sample, index 1 the one from the second.
        aResultsSFCT.put(splitLine, new TLinMGRSGridCornerLineSublabelID[]{
            firstSubLabelID,
            secondSubLabelID});
      } catch (TLcdOutOfBoundsException e) {
        // Some grid points will be beyond the proper MGRS coordinates.  The
        // corresponding corner lines will not be displayed.
        continue;
      }
    }
  }


  /**
   * Returns the style target corresponding to the given mgrs/utm label ID.
   *
   * @param aSublabelID          The sublabel ID.
   * @param aStyleTargetProvider The style target provider for the corresponding grid.
   * @return The style target for the sublabel ID.
   */
  public static TLinMGRSGridStyleTargetProvider.GridStyleTarget getLabelStyleTarget(Object aSublabelID,
                                               TLinMGRSGridStyleTargetProvider aStyleTargetProvider) {
    // Only grid line IDs carry their own axis. Every other kind uses the X-axis style target, and
    // the band kinds always use the BANDS level.
    if (aSublabelID instanceof TLinMGRSGridLineSublabelID) {
      TLinMGRSGridLineSublabelID sublabelID = (TLinMGRSGridLineSublabelID) aSublabelID;
      return aStyleTargetProvider.getStyleTarget(sublabelID.getType(), sublabelID.getGridLevel(),
                                                 ELinGridPaintRepresentation.LABEL,
                                                 sublabelID.getAxis());
    } else if (aSublabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      TLinMGRSGridCornerPointSublabelID cornerPointID = (TLinMGRSGridCornerPointSublabelID) aSublabelID;
      return aStyleTargetProvider.getStyleTarget(cornerPointID.getType(), cornerPointID.getGridLevel(),
                                                 ELinGridPaintRepresentation.LABEL,
                                                 ELinGridAxis.X);
    } else if (aSublabelID instanceof TLinMGRSGridCornerLineSublabelID) {
      TLinMGRSGridCornerLineSublabelID cornerLineID = (TLinMGRSGridCornerLineSublabelID) aSublabelID;
      return aStyleTargetProvider.getStyleTarget(cornerLineID.getType(), cornerLineID.getGridLevel(),
                                                 ELinGridPaintRepresentation.LABEL,
                                                 ELinGridAxis.X);
    } else if (aSublabelID instanceof TLinMGRSGridSquareSublabelID) {
      TLinMGRSGridSquareSublabelID squareID = (TLinMGRSGridSquareSublabelID) aSublabelID;
      return aStyleTargetProvider.getStyleTarget(squareID.getType(), squareID.getGridLevel(), ELinGridPaintRepresentation.LABEL,
                                                 ELinGridAxis.X);
    } else if (aSublabelID instanceof TLinMGRSGridBandSublabelID) {
      TLinMGRSGridBandSublabelID bandID = (TLinMGRSGridBandSublabelID) aSublabelID;
      return aStyleTargetProvider.getStyleTarget(bandID.getType(), ELinMGRSLevel.BANDS, ELinGridPaintRepresentation.LABEL,
                                                 ELinGridAxis.X);
    } else if (aSublabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      TLinMGRSGridBandCornerPointSublabelID bandCornerPointID =
          (TLinMGRSGridBandCornerPointSublabelID) aSublabelID;
      return aStyleTargetProvider.getStyleTarget(bandCornerPointID.getType(), ELinMGRSLevel.BANDS,
                                                 ELinGridPaintRepresentation.LABEL,
                                                 ELinGridAxis.X);
    } else if (aSublabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
      TLinMGRSGridBandCornerLineSublabelID bandCornerLineID = (TLinMGRSGridBandCornerLineSublabelID) aSublabelID;
      return aStyleTargetProvider.getStyleTarget(bandCornerLineID.getType(), ELinMGRSLevel.BANDS, ELinGridPaintRepresentation.LABEL,
                                                 ELinGridAxis.X);
    } else {
      // Any other object is rejected, so a new sublabel kind must be added both here and in
      // getLabelString.
      throw new RuntimeException("Unknown label style target : " + aSublabelID);
    }
  }


  /**
   * Generate the label string for a given sublabel ID.
   *
   * @param aSubLabelID The sublabel ID.
   * @param aFormat     The label format.
   * @return The label string.
   */
  public static String getLabelString(Object aSubLabelID, String aFormat) {
    // A null format selects the default layout for corner and square labels and the MGRS layout
    // for grid lines. Band labels ignore the format.
    if (aSubLabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      TLinMGRSGridCornerPointSublabelID id = (TLinMGRSGridCornerPointSublabelID) aSubLabelID;
      return cornerPointLabelString(aFormat, id);
    } else if (aSubLabelID instanceof TLinMGRSGridCornerLineSublabelID) {
      TLinMGRSGridCornerLineSublabelID sublabelID = (TLinMGRSGridCornerLineSublabelID) aSubLabelID;
      return cornerLineLabelString(aFormat, sublabelID);
    } else if (aSubLabelID instanceof TLinMGRSGridLineSublabelID) {
      TLinMGRSGridLineSublabelID lineID = (TLinMGRSGridLineSublabelID) aSubLabelID;
      return gridLineLabelString(aFormat, lineID);
    } else if (aSubLabelID instanceof TLinMGRSGridSquareSublabelID) {
      TLinMGRSGridSquareSublabelID squareID = (TLinMGRSGridSquareSublabelID) aSubLabelID;
      return squareLabelString(aFormat, squareID);
    } else if (aSubLabelID instanceof TLinMGRSGridBandSublabelID) {
      TLinMGRSGridBandSublabelID bandID = (TLinMGRSGridBandSublabelID) aSubLabelID;
      return bandLabelString(bandID);
    } else if (aSubLabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      TLinMGRSGridBandCornerPointSublabelID bandCornerPointID = (TLinMGRSGridBandCornerPointSublabelID) aSubLabelID;
      return bandCornerPointLabelString(bandCornerPointID);
    } else if (aSubLabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
      TLinMGRSGridBandCornerLineSublabelID bandCornerLineID = (TLinMGRSGridBandCornerLineSublabelID) aSubLabelID;
      return bandCornerLineLabelString(bandCornerLineID);
    } else {
      throw new IllegalArgumentException("Unknown sublabel ID: " + aSubLabelID);
    }
  }

  private static String bandLabelString(TLinMGRSGridBandSublabelID aId) {
    // The leading string operand makes + join the values as text, e.g. zone 31 and band U give
    // "31U". Other types show only the band.
    return aId.getType() == ELinMGRSType.UTM ? "" + aId.getZone() + aId.getBand() : "" + aId.getBand();
  }

  private static String bandCornerPointLabelString(TLinMGRSGridBandCornerPointSublabelID aId) {
    return aId.getType() == ELinMGRSType.UTM ? "" + aId.getZone() + aId.getBand() : "" + aId.getBand();
  }

  private static String bandCornerLineLabelString(TLinMGRSGridBandCornerLineSublabelID aId) {
    return aId.getType() == ELinMGRSType.UTM ? "" + aId.getZone() + aId.getBand() : "" + aId.getBand();
  }

  private static String cornerPointLabelString(String aFormat, TLinMGRSGridCornerPointSublabelID aId) {
    if (aFormat == null) {
      // take as many digits as size of grid square.
      int numberOfDigits = gridDigits(aId.getGridLevel());
      // Default layout, e.g. "S X2 Y2" for a 1000 grid.
      aFormat = "S X" + numberOfDigits + " Y" + numberOfDigits;
    }
    return formatMgrsOrUtm(aFormat, aId.getMGRSString(), aId.getUTMString());
  }

  private static String cornerLineLabelString(String aFormat, TLinMGRSGridCornerLineSublabelID aId) {
    if (aFormat == null) {
      // take as many digits as size of grid square.
      int numberOfDigits = gridDigits(aId.getGridLevel());
      aFormat = "S X" + numberOfDigits + " Y" + numberOfDigits;
    }
    return formatMgrsOrUtm(aFormat, aId.getMGRSString(), aId.getUTMString());
  }

  private static String squareLabelString(String aFormat, TLinMGRSGridSquareSublabelID aId) {
    if (aFormat == null) {
      // take as many digits as size of grid square.
      int numberOfDigits = gridDigits(aId.getGridLevel());
      aFormat = "S X" + numberOfDigits + " Y" + numberOfDigits;
    }
    return formatMgrsOrUtm(aFormat, aId.getMGRSString(), aId.getUTMString());
  }

  private static String formatMgrsOrUtm(String aFormat, String aMGRSString, String aUTMString) {
    // Any format not recognised as MGRS is applied to the UTM string.
    if (TLinMGRSFormatUtil.isMGRSFormat(aFormat)) {
      return TLinMGRSFormatUtil.reformatMGRSString(aFormat, aMGRSString);
    } else {
      return TLinMGRSFormatUtil.reformatUTMString(aFormat, aUTMString);
    }
  }

  /**
   * Builds the grid line label from the line coordinate. The value is written at a fixed width of
   * 5 digits for MGRS formats or 7 for UTM formats, and only the leading digits that tell lines
   * apart at this level are kept. A null format counts as MGRS.
   */
  private static String gridLineLabelString(String aFormat, TLinMGRSGridLineSublabelID aId)
  {
    boolean isMgrsFormat = (aFormat == null) || TLinMGRSFormatUtil.isMGRSFormat(aFormat);

    // First compute the "standard" number of digits that is required for the given square size.

    int digitCount = 0;
    // Counts the powers of ten in the grid level coordinate, e.g. 1000 gives 3. A coordinate of 1
    // or less gives 0.
    int gridSize = aId.getGridLevel().getCoordinate();
    while (gridSize > 1) {
      gridSize /= 10;
      digitCount++;
    }
    int maxDigitCount = isMgrsFormat ? 5 : 7;
    // Drops the trailing digits that are always zero at this level, e.g. 5 - 3 = 2 for a 1000 grid
    // in MGRS, or 7 - 3 = 4 in UTM. Clamped so a level coarser than the width yields 0 digits.
    digitCount = Math.max(0, maxDigitCount - digitCount);

    // If a format is given, compute the number of digits from it.
    if (aFormat != null) {
      // A format overrides the default count. If getDigitCount rejects the format with
      // IllegalArgumentException, the count computed above is kept.
      try {
        digitCount = TLinMGRSFormatUtil.getDigitCount(aFormat, aId.getAxis());
      } catch (IllegalArgumentException ignore) {
      }
    }

    // Generate the label representing the UTM number.
    String completeString = Integer.toString((int) aId.getLineCoordinate());
    // Truncate the label, if necessary, to the left:
    completeString = completeString.substring(Math.max(0, completeString.length() - maxDigitCount));
    // Pad the label, if necessary, with leading 0's:
    while (completeString.length() < maxDigitCount) {
      // Left padding keeps small coordinates aligned to the fixed width, so the prefix taken below
      // still lines up.
      completeString = "0" + completeString;
    }
    // Example for MGRS at level 1000: 4512000 keeps its last 5 digits "12000" and the label is
    // "12", while 5000 is padded to "05000" and gives "05". The int cast above drops any
    // fractional part of the coordinate.
    return completeString.substring(0, digitCount);
  }

  /**
   * Digits per axis in the default corner and square format: 5 minus the powers of ten in the grid
   * coordinate, never below 0. For a 1000 grid this is 2.
   */
  private static int gridDigits(ELinMGRSLevel aGridLevel) {
    int digitCount = 5;
    int coordinate = aGridLevel.getCoordinate();
    while (coordinate > 1) {
      coordinate /= 10;
      digitCount--;
    }
    return Math.max(0, digitCount);
  }

  /**
   * Generate the MGRS and UTM label strings associated with a given point of
   * the MGRS/UTM/UPS grid. The point is shifted by half a unit towards the
   * given inter-cardinal direction before it is converted.
   *
   * @param aGridPoint   The point of the grid at which the label must be
   *                           generated.
   * @param aLocation    The inter-cardinal direction towards which the
   *                           grid point is shifted.
   * @param aType        The MGRS type for the label string.
   * @param aModelReference The model reference used to construct the grid. Must be either
   * <code>TLcdUTMGrid</code> or <code>TLcdUPSGrid</code>.
   * @param aUtmMgrsUtil
   *                           The <code>TLcdUtmMgrsUtil</code> to use to
   *                           generate corresponding MGRS coordinates, for UTM
   *                           grids.
   * @param aUpsMgrsUtil
   *                           The <code>TLcdUpsMgrsUtil</code> to use to
   *                           generate corresponding MGRS coordinates, for UPS
   *                           grids.
   * @param aUtmUtil
   *                           The <code>TLcdUTMUtil</code> to use to
   *                           generated corresponding UTM coordinates.
   * @param aUpsUtil
   *                           The <code>TLcdUPSUtil</code> to use to
   *                           generated corresponding UPS coordinates.
   * @return An array containing 2 strings representing the MGRS coordinate
   *         and the corresponding UTM coordinate of the grid point.
   * @throws TLcdOutOfBoundsException
   *          If the MGRS/UTM coordinates
   *                                         corresponding to the given grid
   *                                         point fall outside the valid MGRS
   *                                         coordinate system.
   */
  public static String[] calculatePointStrings(ILcdPoint aGridPoint, ELinInterCardinalDirection aLocation,
                                               ELinMGRSType aType, ILcdModelReference aModelReference, TLcdUtmMgrsUtil aUtmMgrsUtil,
                                               TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil
  ) throws TLcdOutOfBoundsException {
    // The half-unit shift moves the point off the grid lines, so the conversion lands on one
    // definite side of them. E.g. NE from (500000, 4500000) gives (500000.5, 4500000.5), and SW
    // gives (499999.5, 4499999.5).
    double easting = aGridPoint.getX();
    double northing = aGridPoint.getY();
    switch (aLocation) {
      case NE:
      case SE:
        easting += 0.5;
        break;
      case NW:
      case SW:
        easting -= 0.5;
        break;
      // Any other direction leaves the easting unchanged.
      default:
    }
    switch (aLocation) {
      case NE:
      case NW:
        northing += 0.5;
        break;
      // Every direction other than NE and NW, including SE and SW, moves the northing down by half
      // a unit.
      default:
        northing -= 0.5;
    }
    return calculatePointStrings(easting, northing, aType, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil,
                                 aUtmUtil, aUpsUtil
    );
  }

  /**
   * Generate the MGRS and UTM label strings associated with the given UTM
   * coordinates.
   *
   * @param aEasting     The easting; must be a valid value according to the
   *                           given reference.
   * @param aNorthing    The northing; must be a valid value according to the
   *                           given reference.
   * @param aType        The MGRS type for the label string.
   * @param aModelReference The model reference used to construct the grid. Must be either
   * <code>TLcdUTMGrid</code> or <code>TLcdUPSGrid</code>.
   * @param aUtmMgrsUtil
   *                           The <code>TLcdUtmMgrsUtil</code> to use to
   *                           generate corresponding MGRS coordinates, for UTM
   *                           grids.
   * @param aUpsMgrsUtil
   *                           The <code>TLcdUpsMgrsUtil</code> to use to
   *                           generate corresponding MGRS coordinates, for UPS
   *                           grids.
   * @param aUtmUtil
   *                           The <code>TLcdUTMUtil</code> to use to
   *                           generated corresponding UTM coordinates.
   * @param aUpsUtil
   *                           The <code>TLcdUPSUtil</code> to use to
   *                           generated corresponding UPS coordinates.
   * @return An array containing 2 strings representing the MGRS coordinate
   *         and the corresponding UTM coordinate of the grid point.
   * @throws TLcdOutOfBoundsException
   *          If the MGRS/UTM coordinates
   *                                         corresponding to the given grid
   *                                         point fall outside the valid MGRS
   *                                         coordinate system.
   */
  public static String[] calculatePointStrings(double aEasting, double aNorthing,
                                               ELinMGRSType aType, ILcdModelReference aModelReference,
                                               TLcdUtmMgrsUtil
                                                   aUtmMgrsUtil,
                                               TLcdUpsMgrsUtil
                                                   aUpsMgrsUtil,
                                               TLcdUTMUtil
                                                   aUtmUtil,
                                               TLcdUPSUtil
                                                   aUpsUtil) throws TLcdOutOfBoundsException {
    // Any type other than UPS is handled as UTM. The model reference must match the type,
    // otherwise the cast throws ClassCastException.
    if (aType == ELinMGRSType.UPS) {
      final TLcdUPSGrid grid = (TLcdUPSGrid) aModelReference;
      boolean northPole = grid.isNorthPole();
      // Index 0 is the MGRS string and index 1 the UPS or UTM string, the order the sublabel
      // constructors read them in. MGRS precision is always 5 here.
      return new String[]{
          aUpsMgrsUtil.upsXY2UpsMgrs(aEasting, aNorthing, northPole, 5),
          aUpsUtil.upsXY2Ups(aEasting, aNorthing, northPole)
      };
    } else {
      final TLcdUTMGrid grid = (TLcdUTMGrid) aModelReference;
      int zone = grid.getZoneID();
      boolean northernHemisphere = grid.isNorthernHemisphere();
      return new String[]{
          aUtmMgrsUtil.utmXY2UtmMgrs(aEasting, aNorthing, zone, northernHemisphere, 5),
          aUtmUtil.utmXY2Utm(aEasting, aNorthing, zone, northernHemisphere)
      };
    }
  }

  /**
   * Corner point IDs give 10. Band corner point IDs give 0.0001 when the scale exceeds 0.0001 and
   * 0.01 otherwise. Every other ID gives 1.
   */
  public static double getCornerPointOrientationOffset(Object aSubLabelID, double aScale) {
    if (aSubLabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      return 10;
    } else if (aSubLabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      return aScale > 0.0001 ? 0.0001 : 0.01;
    } else {
      return 1;
    }
  }
}
