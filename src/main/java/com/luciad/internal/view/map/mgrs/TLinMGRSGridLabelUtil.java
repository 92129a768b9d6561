package com.luciad.internal.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridTarget;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil.GridType;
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

public final class TLinMGRSGridLabelUtil {

  /**
   * The only switch for corner line labels. Nothing in this class ever changes it.
   */
  private static boolean cornerLineLabelEnabled = true;

  public static boolean shouldPaintBandMidPointLabel(ELinMGRSType aMGRSType, TLinScaleRangeInfo<TLinMGRSGridStyleProviderUtil.GridType> aScaleRangeInfo) {
    GridType labelType = overviewLabelIdentifier(aMGRSType);
    if (!aScaleRangeInfo.isVisible(labelType)) {
      return false;
    }

    // Only paint the label if the mid point is the only one painted:
    GridType nextLabelType = TLinMGRSGridStyleProviderUtil.getNextType(labelType);
    // For UTM, the band label is drawn at the mid point only while the next label level is hidden.
    // Once that level is visible, the band corner labels take over. UPS always keeps the mid point
    // label while its level is visible.
    return aMGRSType != ELinMGRSType.UTM || !aScaleRangeInfo.isVisible(nextLabelType);
  }

  public static boolean shouldPaintBandCornerPointLabel(ELinMGRSType aMGRSType, TLinScaleRangeInfo<GridType> aScaleRangeInfo) {
    // Band corner labels exist for UTM only, and only while the next label level is visible.
    if (aMGRSType != ELinMGRSType.UTM) {
      return false;
    }
    GridType labelType = overviewLabelIdentifier(aMGRSType);
    if (!aScaleRangeInfo.isVisible(labelType)) {
      return false;
    }

    // Only paint the corner points if the next label level is visible as well:
    GridType nextLabelType = TLinMGRSGridStyleProviderUtil.getNextType(labelType);
    return aScaleRangeInfo.isVisible(nextLabelType);
  }

  public static boolean shouldPaintBandCornerLineLabel(ELinMGRSType aMGRSType, TLinScaleRangeInfo<GridType> aScaleRangeInfo) {
    // Note: enabling or disabling this functionality is currently decided upon the cornerLineLabelEnabled flag
    return cornerLineLabelEnabled && shouldPaintBandCornerPointLabel(aMGRSType, aScaleRangeInfo);
  }

  public static boolean shouldPaintGridSquareLabel(ELinMGRSType aMGRSType, int aGridSize, TLinScaleRangeInfo<GridType> aScaleRange) {
    GridType labelType = pointLabelIdentifier(aMGRSType, aGridSize);
    return (aScaleRange.isVisible(labelType));
  }


  public static boolean shouldPaintCornerLineLabel() {
    // Note: enabling or disabling this functionality is currently decided upon this flag.
    return cornerLineLabelEnabled;
  }

  public static boolean shouldPaintGridLineLabel(ELinMGRSType aType, int aGridLevel, TLinScaleRangeInfo<GridType> aScaleRange) {
    GridType gridType = getGridType(aType, aGridLevel);
    return aScaleRange.isVisible(gridType);
  }

  private static GridType getGridType(ELinMGRSType aType, int aGridLevel) {
    return TLinMGRSGridStyleProviderUtil.getType(aType, aGridLevel, true);
  }

  /**
   * Adds a sublabel ID for each point of the given band polygon that lies on a corner of the polygon's bounding box.
   *
   * @param aBandPolygon  the band polygon for which corner label IDs should be retrieved
   * @param aResultsSFCT  non-null map that will be filled. This method won't clear it if it already contains data.
   *                      Occurrences will be added to it.
   */
  public static void getBandCornerPointSublabelIDs(TLinMGRSZoneBandPolygon aBandPolygon, Map<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> aResultsSFCT) {
    // Bounding box of the band polygon
    double x = aBandPolygon.getX(0);
    // The polygon must have at least one point, or reading point 0 fails.
    double y = aBandPolygon.getY(0);
    double minX = x;
    double maxX = x;
    double minY = y;
    double maxY = y;

    int pointCount = aBandPolygon.getPointCount();
    for(int i = 1; i < pointCount; i++) {
      x = aBandPolygon.getX(i);
      y = aBandPolygon.getY(i);
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }

    // Only polygon points that coincide exactly with a bounding box corner get an ID. A corner
    // that no vertex reaches gets none, and duplicate vertices at the same position each add an
    // entry.
    for (int i = 0; i < pointCount; i++) {
      ILcdPoint point = aBandPolygon.getPoint(i);
      x = point.getX();
      y = point.getY();
      ELinInterCardinalDirection location = null;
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
        TLinMGRSGridBandCornerPointSublabelID sublabelID = new TLinMGRSGridBandCornerPointSublabelID(aBandPolygon.getMGRSType(), aBandPolygon.getZone(), aBandPolygon.getBand(), location);
        aResultsSFCT.put(point, sublabelID);
      }
    }
  }

  /**
   * Adds a line with a sublabel ID for each of the four sides of the bounding box of the given band polygon.
   *
   * @param aBandPolygon the band polygon for which corner label IDs should be retrieved
   * @param aResultsSFCT non-null map that will be filled. This method won't clear it if it already contains data.
   *                     Occurrences will be added to it.
   */
  public static void getBandCornerLineSubLabelIDs(TLinMGRSZoneBandPolygon aBandPolygon, ILcdEllipsoid aEllipsoid, Map<Object, TLinMGRSGridBandCornerLineSublabelID> aResultsSFCT) {
    // Bounding box of the band polygon
    double x = aBandPolygon.getX(0);
    // The polygon must have at least one point, or reading point 0 fails.
    double y = aBandPolygon.getY(0);
    double minX = x;
    double maxX = x;
    double minY = y;
    double maxY = y;

    int pointCount = aBandPolygon.getPointCount();
    for(int i = 1; i < pointCount; i++) {
      x = aBandPolygon.getX(i);
      y = aBandPolygon.getY(i);
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      minY = Math.min(minY, y);
      maxY = Math.max(maxY, y);
    }

    ELinMGRSType mgrsType = aBandPolygon.getMGRSType();
    // Each side of the bounding box is a separate two-point line used as the map key. Every call
    // adds four new entries and never replaces the lines from an earlier call.
    ILcd2DEditablePolyline southLine = new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND);
    southLine.insert2DPoint(0, minX, minY);
    southLine.insert2DPoint(1, maxX, minY);
    TLinMGRSGridBandCornerLineSublabelID southSublabelID = new TLinMGRSGridBandCornerLineSublabelID(mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.S);
    aResultsSFCT.put(southLine, southSublabelID);

    ILcd2DEditablePolyline eastLine = new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND);
    eastLine.insert2DPoint(0, maxX, minY);
    eastLine.insert2DPoint(1, maxX, maxY);
    TLinMGRSGridBandCornerLineSublabelID eastSublabelID = new TLinMGRSGridBandCornerLineSublabelID(mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.E);
    aResultsSFCT.put(eastLine, eastSublabelID);

    ILcd2DEditablePolyline northLine = new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND);
    northLine.insert2DPoint(0, minX, maxY);
    northLine.insert2DPoint(1, maxX, maxY);
    TLinMGRSGridBandCornerLineSublabelID northSublabelID = new TLinMGRSGridBandCornerLineSublabelID(mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.N);
    aResultsSFCT.put(northLine, northSublabelID);

    ILcd2DEditablePolyline westLine = new TLinMGRSZoneLine(aEllipsoid, TLinMGRSZoneLine.Type.UTM_BAND);
    westLine.insert2DPoint(0, minX, minY);
    westLine.insert2DPoint(1, minX, maxY);
    TLinMGRSGridBandCornerLineSublabelID westSublabelID = new TLinMGRSGridBandCornerLineSublabelID(mgrsType, aBandPolygon.getZone(), aBandPolygon.getBand(), ELinCardinalDirection.W);
    aResultsSFCT.put(westLine, westSublabelID);
  }

  /**
   * Splits the grid line at the points aligned with the grid level and adds sublabel IDs for both sides of each part.
   *
   * @param aGridLine    the actual grid line for which line label ID's are returned.
   */
  public static void getCornerLineSubLabelIDs(TLinMGRSGridLine aGridLine, int aGridLevel, ILcdModelReference aModelReference, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Map<Object, TLinMGRSGridCornerLineSublabelID[]> aResultsSFCT) {
    ELinMGRSType type = aGridLine.getType();

    List<TLinMGRSGridLine> splitLines = new ArrayList<TLinMGRSGridLine>();
    int pointCount = aGridLine.getPointCount();
    TLinMGRSGridLine currentLine = new TLinMGRSGridLine(type, aGridLine.getGridSize(), aGridLine.isHorizontal(), aGridLine.getLineCoordinate());
    for (int i = 0; i < pointCount; i++) {
      ILcdPoint point = aGridLine.getPoint(i);
      currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());
      // Check if the point is aligned with the given grid level.
      double value = aGridLine.isHorizontal() ? point.getX() : point.getY();
      // A point is a split point when its coordinate along the line is a multiple of the grid
      // level. The first point never splits, because it already starts the current piece. The
      // split point ends one piece and also starts the next, so adjacent pieces share it.
      if (i != 0 && (value % aGridLevel == 0)) {
        // This is not the first point and it is aligned with the grid level, so split the line here.
        if (currentLine.getPointCount() > 1) {
          splitLines.add(currentLine);
        }
        currentLine = new TLinMGRSGridLine(type, aGridLine.getGridSize(), aGridLine.isHorizontal(), aGridLine.getLineCoordinate());
        currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());
      }
    }
    if (currentLine.getPointCount() > 1) {
      splitLines.add(currentLine);
    }

    for (TLinMGRSGridLine splitLine : splitLines) {
      try {
        ELinInterCardinalDirection sampleLocation1;
        ELinCardinalDirection location1;
        ELinInterCardinalDirection sampleLocation2;
        ELinCardinalDirection location2;
        if (splitLine.isHorizontal()) {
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

        // Both sides of a piece are sampled from its first point, offset into the two cells the
        // line separates. Horizontal lines are sampled above and below, and vertical lines to the
        // east and west.
        String[] strings1 = calculatePointStrings(splitLine.getPoint(0), sampleLocation1, type, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
        TLinMGRSGridCornerLineSublabelID subLabelID1 = new TLinMGRSGridCornerLineSublabelID(type, aGridLevel, strings1[0], strings1[1], location1);

        String[] strings2 = calculatePointStrings(splitLine.getPoint(0), sampleLocation2, type, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
        TLinMGRSGridCornerLineSublabelID subLabelID2 = new TLinMGRSGridCornerLineSublabelID(type, aGridLevel, strings2[0], strings2[1], location2);

        aResultsSFCT.put(splitLine, new TLinMGRSGridCornerLineSublabelID[]{subLabelID1, subLabelID2});
      } catch (TLcdOutOfBoundsException ex) {
        // Out of range, that is OK.
      }
    }
  }

  /**
   * Returns the label grid type of the bands level for the given MGRS type.
   * @param aType : represents the current MGRS type, only expected to be UPS or UTM.
   */
  public static GridType overviewLabelIdentifier(ELinMGRSType aType) {
    return TLinMGRSGridStyleProviderUtil.getType(aType, ELinMGRSLevel.BANDS, ELinGridTarget.LABEL);
  }

  /**
   * Returns the label grid type for the given MGRS type and grid level.
   */
  public static GridType pointLabelIdentifier(ELinMGRSType aType, int aGridLevel) {
    return TLinMGRSGridStyleProviderUtil.getType(aType, aGridLevel, true);
  }

  /**
   * Returns the label grid type that matches the given sublabel ID.
   * @param aSublabelID the sublabel ID
   * @return the label grid type of the sublabel ID
   * @throws RuntimeException if the sublabel ID is of an unknown kind
   */
  public static GridType getLabelType(Object aSublabelID) {
    if (aSublabelID instanceof TLinMGRSGridLineSublabelID) {
      TLinMGRSGridLineSublabelID sublabelID = ((TLinMGRSGridLineSublabelID) aSublabelID);
      return TLinMGRSGridStyleProviderUtil.getType(sublabelID.getType(), sublabelID.getGridSize(), true);
    } else if (aSublabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      TLinMGRSGridCornerPointSublabelID sublabelID = ((TLinMGRSGridCornerPointSublabelID) aSublabelID);
      return TLinMGRSGridStyleProviderUtil.getType(sublabelID.getType(), sublabelID.getGridSize(), true);
    } else if (aSublabelID instanceof TLinMGRSGridCornerLineSublabelID) {
      TLinMGRSGridCornerLineSublabelID sublabelID = ((TLinMGRSGridCornerLineSublabelID) aSublabelID);
      return TLinMGRSGridStyleProviderUtil.getType(sublabelID.getType(), sublabelID.getGridSize(), true);
    } else if (aSublabelID instanceof TLinMGRSGridSquareSublabelID) {
      TLinMGRSGridSquareSublabelID sublabelID = ((TLinMGRSGridSquareSublabelID) aSublabelID);
      return TLinMGRSGridStyleProviderUtil.getType(sublabelID.getType(), sublabelID.getGridSize(), true);
    } else if (aSublabelID instanceof TLinMGRSGridBandSublabelID) {
      TLinMGRSGridBandSublabelID sublabelID = ((TLinMGRSGridBandSublabelID) aSublabelID);
      return TLinMGRSGridStyleProviderUtil.getType(sublabelID.getType(), ELinMGRSLevel.BANDS, ELinGridTarget.LABEL);
    } else if (aSublabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      TLinMGRSGridBandCornerPointSublabelID sublabelID = ((TLinMGRSGridBandCornerPointSublabelID) aSublabelID);
      return TLinMGRSGridStyleProviderUtil.getType(sublabelID.getType(), ELinMGRSLevel.BANDS, ELinGridTarget.LABEL);
    } else if (aSublabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
      TLinMGRSGridBandCornerLineSublabelID sublabelID = ((TLinMGRSGridBandCornerLineSublabelID) aSublabelID);
      return TLinMGRSGridStyleProviderUtil.getType(sublabelID.getType(), ELinMGRSLevel.BANDS, ELinGridTarget.LABEL);
    }
    // Every sublabel ID kind created in this class must be listed here. Grid-level kinds map
    // through their grid size, and band kinds map to the bands label level.
    throw new RuntimeException("Unknown label type : " + aSublabelID);
  }

  public static String getLabelString(Object aSubLabelID, String aFormat) {

    if (aSubLabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      TLinMGRSGridCornerPointSublabelID id = ((TLinMGRSGridCornerPointSublabelID) aSubLabelID);
      return getCornerPointLabelString(aFormat, id);
    } else if (aSubLabelID instanceof TLinMGRSGridCornerLineSublabelID) {
      TLinMGRSGridCornerLineSublabelID sublabelID = ((TLinMGRSGridCornerLineSublabelID) aSubLabelID);
      return getCornerLineLabelString(aFormat, sublabelID);
    } else if (aSubLabelID instanceof TLinMGRSGridLineSublabelID) {
      TLinMGRSGridLineSublabelID id = ((TLinMGRSGridLineSublabelID) aSubLabelID);
      return getLineLabelString(aFormat, id);
    } else if (aSubLabelID instanceof TLinMGRSGridSquareSublabelID) {
      TLinMGRSGridSquareSublabelID id = ((TLinMGRSGridSquareSublabelID) aSubLabelID);
      return getSquareLabelString(aFormat, id);
    } else if (aSubLabelID instanceof TLinMGRSGridBandSublabelID) {
      TLinMGRSGridBandSublabelID id = ((TLinMGRSGridBandSublabelID) aSubLabelID);
      return getBandLabelString(id);
    } else if (aSubLabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      TLinMGRSGridBandCornerPointSublabelID id = ((TLinMGRSGridBandCornerPointSublabelID) aSubLabelID);
      return getBandCornerPointLabelString(id);
    } else if (aSubLabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
      TLinMGRSGridBandCornerLineSublabelID id = ((TLinMGRSGridBandCornerLineSublabelID) aSubLabelID);
      return getBandCornerLineLabelString(id);
    }
    // The same set of sublabel ID kinds as in getLabelType must be handled here.
    throw new IllegalArgumentException("Unknown sublabel ID: " + aSubLabelID);
  }

  /**
   * Calculates the label for a UTM or UPS MGRS band
   *
   * @param aId the sublabel ID to use to display the label string
   * @return String representing the UPS or UTM band for the specified id.
   */
  private static String getBandLabelString(TLinMGRSGridBandSublabelID aId) {
    // UTM band labels are prefixed with the zone number, for example zone 31 and band U give
    // "31U". UPS bands show only the band.
    return aId.getType() == ELinMGRSType.UTM ? aId.getZone()  + "" + aId.getBand() : "" + aId.getBand();
  }

  private static String getBandCornerPointLabelString(TLinMGRSGridBandCornerPointSublabelID aId) {
    return aId.getType() == ELinMGRSType.UTM ? aId.getZone()  + "" + aId.getBand() : "" + aId.getBand();
  }

  private static String getBandCornerLineLabelString(TLinMGRSGridBandCornerLineSublabelID aId) {
    return aId.getType() == ELinMGRSType.UTM ? aId.getZone()  + "" + aId.getBand() : "" + aId.getBand();
  }

  /**
   * Calculates the label for the sub label ID, using a format based on the grid level if none is given.
   *
   * @param aFormat the format to use to represent the label.
   * @param aId     the sublabel ID to use to display the label string.
   * @return String representing the label for the specified id.
   */
  private static String getCornerPointLabelString(String aFormat, TLinMGRSGridCornerPointSublabelID aId) {
    if (aFormat == null) {
      int numberOfDigits = getDigitCountForGridLevel(aId.getGridSize());
      // With no format given, the default uses MGRS with as many digits as the grid level
      // resolves, for example "S X2 Y2" for a level of 1000.
      aFormat = "S X" + numberOfDigits + " Y" + numberOfDigits;
    }
    return getString(aFormat, aId.getMGRSString(), aId.getUTMString());
  }

  private static String getCornerLineLabelString(String aFormat, TLinMGRSGridCornerLineSublabelID aId) {
    if (aFormat == null) {
      int numberOfDigits = getDigitCountForGridLevel(aId.getGridSize());
      aFormat = "S X" + numberOfDigits + " Y" + numberOfDigits;
    }
    return getString(aFormat, aId.getMGRSString(), aId.getUTMString());
  }

  private static String getSquareLabelString(String aFormat, TLinMGRSGridSquareSublabelID aId) {
    if (aFormat == null) {
      int numberOfDigits = getDigitCountForGridLevel(aId.getGridSize());
      aFormat = "S X" + numberOfDigits + " Y" + numberOfDigits;
    }
    return getString(aFormat, aId.getMGRSString(), aId.getUTMString());
  }

  private static String getString(String aFormat, String aMGRSString, String aUTMString) {
    // The format decides which of the two precomputed strings is used, so both must be filled in
    // for every ID.
    if (TLinMGRSFormatUtil.isMGRSFormat(aFormat)) {
      return TLinMGRSFormatUtil.reformatMGRSString(aFormat, aMGRSString);
    } else {
      return TLinMGRSFormatUtil.reformatUTMString(aFormat, aUTMString);
    }
  }


  /**
   * Calculates the label for the grid line sub label ID based on its line coordinate and the format.
   *
   * @param aFormat the format to use to represent the label.
   * @param aId     the sublabel ID to use to display the label string.
   * @return the leading digits of the line coordinate for the specified id.
   */
  private static String getLineLabelString(String aFormat, TLinMGRSGridLineSublabelID aId) {
    boolean isMgrsFormat = aFormat == null || TLinMGRSFormatUtil.isMGRSFormat(aFormat);

    // Count the digits of the grid size.
    int digitCount = 0;
    int gridSize = aId.getGridSize();
    // Counts the factors of ten in the grid size, for example 3 for 1000. Sizes of 1 or less give
    // 0. A size that is not a power of ten counts the same as the next lower power of ten.
    while (gridSize > 1) {
      gridSize /= 10;
      digitCount += 1;
    }

    // MGRS coordinates within a 100 km square have 5 digits, while full UTM eastings and northings
    // have up to 7. A grid size of 1000 has 3 trailing digits, so 2 leading digits are significant
    // in MGRS and 4 in UTM.
    int maxDigitCount = isMgrsFormat ? 5 : 7;
    //Use the scale on the label to determine the number of digits in the label...
    digitCount = Math.max(0, maxDigitCount - digitCount);

    //Only if the format specified another level of detail use it...
    if (aFormat != null) {
      // A format that states its own precision overrides the digit count derived from the grid
      // size. A format that the parser rejects keeps the derived count.
      try {
        digitCount = TLinMGRSFormatUtil.getDigitCount(aFormat, aId.isHorizontal() ? ELinGridAxis.Y : ELinGridAxis.X);
      } catch (IllegalArgumentException e) {
        // Ignored
      }
    }

    // The cast truncates any fractional part of the line coordinate before the digits are taken.
    String completeString = Integer.toString((int) aId.getLineCoordinate());

    // UTM digit count is 7, MGRS is 5
    completeString = completeString.substring(
            Math.max(0, completeString.length() - maxDigitCount),
            completeString.length());

    while (completeString.length() < maxDigitCount) {
      completeString = "0" + completeString;
    }

    // Keeps the leading digitCount digits of the zero-padded coordinate. For example, a 1000 grid
    // in MGRS format with northing 4123000 keeps "23000" and returns "23". A digit count above
    // maxDigitCount from the format would throw StringIndexOutOfBoundsException.
    return completeString.substring(0, digitCount);
  }

  /**
   * Digits per axis for an MGRS coordinate at this grid level, starting from 5 for 1 m precision.
   * For example, 1000 gives 2 and 100000 gives 0. Levels above 100000 are clamped to 0.
   */
  private static int getDigitCountForGridLevel(int aGridLevel) {
    int digitCount = 5;
    while (aGridLevel > 1) {
      aGridLevel /= 10;
      digitCount -= 1;
    }
    return Math.max(0, digitCount);
  }


  /**
   * Calculates the grid setting string values for a point in space at a certain location and MGRS type.
   *
   * @param aGridPoint      input point
   * @param aLocation       the nw/ne/sw/se corner to sample
   * @param aType           the MGRS type
   * @return [mgrs, utm] which is the string values for this point.
   */
  public static String[] calculatePointStrings(ILcdPoint aGridPoint, ELinInterCardinalDirection aLocation, ELinMGRSType aType, ILcdModelReference aModelReference, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil) throws TLcdOutOfBoundsException {
    double easting = aGridPoint.getX();
    double northing = aGridPoint.getY();
    // Moves the sample half a unit toward the requested corner, so it falls inside the cell on
    // that side of the point instead of exactly on the grid line, where the cell would be
    // ambiguous. Any direction that is not NE or NW is shifted south.
    switch (aLocation) {
      case NE:
      case SE:
        easting += 0.5;
        break;
      case NW:
      case SW:
        easting -= 0.5;
        break;
    }
    switch (aLocation) {
      case NE:
      case NW:
        northing += 0.5;
        break;
      default:
        northing -= 0.5;
        break;
    }
    return calculatePointStrings(easting, northing, aType, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
  }

  /**
   * Calculates the grid setting string values for a point in space at a certain location and MGRS type.
   *
   * @param aEasting easting value
   * @param aNorthing northing value
   * @param aType           the MGRS type
   * @return [mgrs, utm] which is the string values for this point.
   */
  public static String[] calculatePointStrings(double aEasting, double aNorthing, ELinMGRSType aType, ILcdModelReference aModelReference, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil) throws TLcdOutOfBoundsException {
    // The model reference must be a UPS grid for UPS and a UTM grid otherwise, or the cast throws
    // ClassCastException. Element 0 is always the MGRS string with 5 digits of precision, and
    // element 1 is the UPS or UTM string.
    if (aType == ELinMGRSType.UPS) {
      TLcdUPSGrid grid = (TLcdUPSGrid) aModelReference;
      boolean northPole = grid.isNorthPole();
      return new String[]{aUpsMgrsUtil.upsXY2UpsMgrs(aEasting, aNorthing, northPole, 5), aUpsUtil.upsXY2Ups(aEasting, aNorthing, northPole)};
    } else {
      TLcdUTMGrid grid = (TLcdUTMGrid) aModelReference;
      int zone = grid.getZoneID();
      boolean northernHemisphere = grid.isNorthernHemisphere();
      return new String[]{aUtmMgrsUtil.utmXY2UtmMgrs(aEasting, aNorthing, zone, northernHemisphere, 5), aUtmUtil.utmXY2Utm(aEasting, aNorthing, zone, northernHemisphere)};
    }
  }

  public static double getCornerPointOrientationOffset(Object aSubLabelID, double aScale) {
    if (aSubLabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      return 10.0;
    }
    else if (aSubLabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      // Band corner points use a much smaller offset than grid corner points. The offset is 0.0001
      // once the scale exceeds 0.0001, and 0.01 below that.
      return aScale > 0.0001 ? 0.0001 : 0.01;
    }
    // Any other sublabel kind uses an offset of 1.
    return 1.0;
  }
}
