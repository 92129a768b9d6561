/*
 * Turns MGRS grid data into label candidates for an adaptive Lightspeed labelling layer, then
 * answers the later per-label questions of style, text, placement algorithm and priority.
 * getLabels looks up the scale range for the current view scale once. For each grid data object it
 * adds square labels for grid sizes 1000000 and 100000 and line labels for the finer sizes; for
 * each overview object it adds band labels. Every candidate pairs a single-object style target
 * with a sublabel ID, and the other methods dispatch on that ID's class. Styles and text are
 * looked up from the ID's label type at the current scale each time, so a label's look follows the
 * scale without rebuilding the candidates.
 */
package com.luciad.view.lightspeed.painter.grid.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleTargetProvider;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridData;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLabelUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLine;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridPoint;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridSquareSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil.GridType;
import com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.grid.TLspGridLineLabelLocationProvider;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.map.TLcdUPSUtil;
import com.luciad.view.map.TLcdUTMUtil;
import com.luciad.view.map.TLcdUpsMgrsUtil;
import com.luciad.view.map.TLcdUtmMgrsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The labels of the MGRS grid, as the GXY MGRS grid paints them: band names in the bands and at their
 * corners, the 100 km square letters in the squares (or, zoomed in further, at their corners and along
 * their lines), and coordinates along the grid lines of the finer levels, each with the style and
 * format of its label style type at the current scale.
 */
class MgrsGridLabelProvider implements ILinAdaptiveLabelProvider {

  /**
   * Values returned by getPriority for each kind of label. Band labels get 5 and 6, the 100000 and
   * 1000000 labels get 10 or 11, and each finer grid size gets its own value, rising by 10 each
   * time the size shrinks tenfold; defaultPriority covers unknown IDs and unknown sizes.
   */
  private final static int bandCornerLinePriority = 5;
  private final static int bandPointPriority = 6;
  private final static int linePriority = 10;
  private final static int squarePriority = 11;
  private final static int lineFallbackPriority = 10;
  private final static int squareFallbackPriority = 11;
  private final static int squares10kmPriority = 20;
  private final static int squares1kmPriority = 30;
  private final static int squares100mPriority = 40;
  private final static int squares10mPriority = 50;
  private final static int squares1mPriority = 60;
  private final static int defaultPriority = 70;

  /**
   * Grid sizes tried for line labels in getLabels, from coarse to fine; this order is also the
   * order in which their labels are added.
   */
  private static final int[] LINE_LABEL_GRID_SIZES = {10000, 1000, 100, 10, 1};

  /**
   * A single instance is appended to every style list from getStyles, so each label's text comes
   * from GridLabelTextStyle.
   */
  private final ALspStyle textStyle = new GridLabelTextStyle();
  /**
   * Used for band-interior and square-midpoint labels, which sit centred on their point.
   */
  private final ILspLabelingAlgorithm centerLabelingAlgorithm =
      new TLspLabelingAlgorithm(new TLspLabelLocationProvider(0, TLspLabelLocationProvider.Location.CENTER));
  /**
   * Holds one algorithm per corner direction, filled in the constructor and only read afterwards;
   * corner point and band corner point labels are both looked up here by their direction.
   */
  private final Map<ELinInterCardinalDirection, ILspLabelingAlgorithm> cornerPointAlgorithms = new EnumMap<>(ELinInterCardinalDirection.class);
  /**
   * Holds one line algorithm per distinct TLinLabelSettings, created on first request in
   * getLabelingAlgorithm. Reuse depends on the settings' equals and hashCode, and entries are
   * never removed.
   */
  private final Map<TLinLabelSettings, ILspLabelingAlgorithm> lineAlgorithms = new ConcurrentHashMap<>();

  private final ILcdEllipsoid ellipsoid;
  private final TLinScaleBasedStyleSupport<GridType, GridStyleInfo> scaleBasedStyleSupport;

  /**
   * The style support decides per scale which label types show and how they look. The ellipsoid
   * feeds the coordinate formatters in Utils and the band corner line computation.
   */
  public MgrsGridLabelProvider(TLinScaleBasedStyleSupport<GridType, GridStyleInfo> aStyleSupport, ILcdEllipsoid aEllipsoid) {
    scaleBasedStyleSupport = aStyleSupport;
    ellipsoid = aEllipsoid;
    cornerPointAlgorithms.put(ELinInterCardinalDirection.NE, cornerAlgorithm(TLspLabelLocationProvider.Location.NORTH_EAST));
    cornerPointAlgorithms.put(ELinInterCardinalDirection.NW, cornerAlgorithm(TLspLabelLocationProvider.Location.NORTH_WEST));
    cornerPointAlgorithms.put(ELinInterCardinalDirection.SE, cornerAlgorithm(TLspLabelLocationProvider.Location.SOUTH_EAST));
    cornerPointAlgorithms.put(ELinInterCardinalDirection.SW, cornerAlgorithm(TLspLabelLocationProvider.Location.SOUTH_WEST));
  }

  /**
   * Each direction gets its own algorithm, so a corner label is offered only the one location that
   * matches its direction.
   */
  private static ILspLabelingAlgorithm cornerAlgorithm(TLspLabelLocationProvider.Location aLocation) {
    return new TLspLabelingAlgorithm(new TLspLabelLocationProvider(4, aLocation));
  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> getLabels(Collection<Object> aObjects, ILcdModelReference aModelReference, TLspContext aContext) {
    // When no scale range matches the current scale, no labels of any kind are produced.
    TLinScaleRangeInfo<GridType> scaleRange = scaleBasedStyleSupport.getScaleRangeInfo(getScale(aContext));
    if (scaleRange == null) {
      return Collections.emptyList();
    }
    // New formatters are built on every call, so no formatter state is shared between calls.
    Utils utils = new Utils(ellipsoid);
    Collection<TLcdPair<ALspStyleTargetProvider, Object>> labels = new ArrayList<>();
    for (Object object : aObjects) {
      if (object instanceof TLinMGRSGridData) {
        TLinMGRSGridData gridData = (TLinMGRSGridData) object;
        // Both calls return early unless the label util allows that size at this scale. With an
        // MGRS format, size 1000000 adds nothing; only a custom format gives it labels.
        addGridSquareLabels(gridData, 1000000, scaleRange, aModelReference, utils, aContext, labels);
        addGridSquareLabels(gridData, 100000, scaleRange, aModelReference, utils, aContext, labels);
        // Each size is tested on its own, so several line levels can be labelled in the same pass.
        for (int gridSize : LINE_LABEL_GRID_SIZES) {
          if (TLinMGRSGridLabelUtil.shouldPaintGridLineLabel(gridData.getMGRSType(), gridSize, scaleRange)) {
            addGridLineLabels(gridData, gridSize, aModelReference, labels);
          }
        }
      } else if (object instanceof TLinMGRSOverviewGridData) {
        // Objects of any other class are skipped without a label.
        addBandLabels((TLinMGRSOverviewGridData) object, scaleRange, aModelReference, labels);
      }
    }
    return labels;
  }

  /**
   * A custom, non-MGRS format puts the labels on the grid lines of this size instead. Otherwise only
   * the 100 km squares are labelled here: at their corners and along their lines when the next label
   * level shows at this scale, else in their middle.
   */
  private void addGridSquareLabels(TLinMGRSGridData aGridData, int aGridSize, TLinScaleRangeInfo<GridType> aScaleRange,
                                   ILcdModelReference aModelReference, Utils aUtils, TLspContext aContext,
                                   Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    // A missing style info or a null format string counts as an MGRS format. So at size 1000000
    // with no custom format, none of the branches adds anything.
    if (!TLinMGRSGridLabelUtil.shouldPaintGridSquareLabel(aGridData.getMGRSType(), aGridSize, aScaleRange)) {
      return;
    }
    GridType labelType = TLinMGRSGridLabelUtil.pointLabelIdentifier(aGridData.getMGRSType(), aGridSize);
    GridStyleInfo styleInfo = scaleBasedStyleSupport.getStyleInfo(labelType, getScale(aContext));
    String format = styleInfo == null ? null : styleInfo.getFormatString();
    if (format != null && !TLinMGRSFormatUtil.isMGRSFormat(format)) {
      addGridLineLabels(aGridData, aGridSize, aModelReference, aLabelsSFCT);
    } else if (aGridSize == 100000) {
      // Example: when the type after the 100000 label type is also visible at this scale, corner
      // and line labels are used; otherwise there is one centred label per square.
      if (aScaleRange.isVisible(TLinMGRSGridStyleProviderUtil.getNextType(labelType))) {
        addCornerPointLabels(aGridData, aGridSize, aModelReference, aUtils, aLabelsSFCT);
        addCornerLineLabels(aGridData, aGridSize, aModelReference, aUtils, aLabelsSFCT);
      } else {
        addSquareLabels(aGridData, aGridSize, aModelReference, aUtils, aLabelsSFCT);
      }
    }
  }

  /**
   * Each grid point is tried in every intercardinal direction. A direction whose coordinate is out
   * of bounds is skipped, and the other directions of the same point still get their labels.
   */
  private static void addCornerPointLabels(TLinMGRSGridData aGridData, int aGridSize, ILcdModelReference aModelReference, Utils aUtils,
                                           Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    for (TLinMGRSGridPoint gridPoint : aGridData.getGridPoints(aGridSize)) {
      ELinMGRSType type = gridPoint.getType();
      for (ELinInterCardinalDirection location : ELinInterCardinalDirection.values()) {
        try {
          String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(gridPoint, location, type, aModelReference, aUtils.utmMgrs, aUtils.upsMgrs, aUtils.utm, aUtils.ups);
          aLabelsSFCT.add(new TLcdPair<>(new TLinSingleObjectStyleTargetProvider(gridPoint, aModelReference),
                                         new TLinMGRSGridCornerPointSublabelID(type, aGridSize, strings[0], strings[1], location)));
        } catch (TLcdOutOfBoundsException ignored) {
          // This corner has no coordinate in this direction: no label.
        }
      }
    }
  }

  /**
   * The map is reused for every line and cleared before each fill, so one line's entries are never
   * added again for the next. Its insertion order keeps the labels in the order the util produces
   * them.
   */
  private static void addCornerLineLabels(TLinMGRSGridData aGridData, int aGridSize, ILcdModelReference aModelReference, Utils aUtils,
                                          Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    if (!TLinMGRSGridLabelUtil.shouldPaintCornerLineLabel()) {
      return;
    }
    Map<Object, TLinMGRSGridCornerLineSublabelID[]> subLabelIDs = new LinkedHashMap<>();
    for (TLinMGRSGridLine line : aGridData.getGridLines(aGridSize, false)) {
      subLabelIDs.clear();
      TLinMGRSGridLabelUtil.getCornerLineSubLabelIDs(line, aGridSize, aModelReference, aUtils.utmMgrs, aUtils.upsMgrs, aUtils.utm, aUtils.ups, subLabelIDs);
      for (Map.Entry<Object, TLinMGRSGridCornerLineSublabelID[]> entry : subLabelIDs.entrySet()) {
        // One style target per map key is shared by all the sublabel IDs in that key's array.
        TLinSingleObjectStyleTargetProvider styleTarget = new TLinSingleObjectStyleTargetProvider(entry.getKey(), aModelReference);
        for (TLinMGRSGridCornerLineSublabelID label : entry.getValue()) {
          aLabelsSFCT.add(new TLcdPair<>(styleTarget, label));
        }
      }
    }
  }

  /**
   * Gives one label per square midpoint, with the two strings from calculatePointStrings stored in
   * the ID. A midpoint out of bounds yields no label, and the loop moves on.
   */
  private static void addSquareLabels(TLinMGRSGridData aGridData, int aGridSize, ILcdModelReference aModelReference, Utils aUtils,
                                      Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    for (TLinMGRSGridPoint midPoint : aGridData.getGridSquareMidPoints(aGridSize)) {
      try {
        String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(midPoint.getX(), midPoint.getY(), midPoint.getType(), aModelReference,
                                                                       aUtils.utmMgrs, aUtils.upsMgrs, aUtils.utm, aUtils.ups);
        aLabelsSFCT.add(new TLcdPair<>(new TLinSingleObjectStyleTargetProvider(midPoint, aModelReference),
                                       new TLinMGRSGridSquareSublabelID(midPoint.getType(), aGridSize, strings[0], strings[1])));
      } catch (TLcdOutOfBoundsException ignored) {
        // The middle of this square has no coordinate: no label.
      }
    }
  }

  /**
   * Stores type, size, hemisphere, zone, line coordinate and orientation in each ID, so
   * GridLabelTextStyle can later build the text from the ID alone.
   */
  private static void addGridLineLabels(TLinMGRSGridData aGridData, int aGridSize, ILcdModelReference aModelReference,
                                        Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    for (TLinMGRSGridLine line : aGridData.getGridLines(aGridSize, true)) {
      aLabelsSFCT.add(new TLcdPair<>(new TLinSingleObjectStyleTargetProvider(line, aModelReference),
                                     new TLinMGRSGridLineSublabelID(aGridData.getMGRSType(), aGridSize, aGridData.isNorthernHemisphere(),
                                                                    aGridData.getZone(), line.getLineCoordinate(), line.isHorizontal())));
    }
  }

  /**
   * The band names in the bands, at their corners and along their sides, each where its scale range
   * shows it.
   */
  private void addBandLabels(TLinMGRSOverviewGridData aGridData, TLinScaleRangeInfo<GridType> aScaleRange, ILcdModelReference aModelReference,
                             Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    // Both maps are reused across polygons and cleared before each fill, so each polygon adds only
    // its own corner labels.
    Map<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> cornerPoints = new LinkedHashMap<>();
    Map<Object, TLinMGRSGridBandCornerLineSublabelID> cornerLines = new LinkedHashMap<>();
    for (TLinMGRSZoneBandPolygon polygon : aGridData.getLabelGeometry()) {
      ELinMGRSType mgrsType = polygon.getMGRSType();
      // The three checks are independent, so one polygon can get its interior label, its corner
      // point labels and its corner line labels in the same pass.
      if (TLinMGRSGridLabelUtil.shouldPaintBandMidPointLabel(mgrsType, aScaleRange)) {
        aLabelsSFCT.add(new TLcdPair<>(new TLinSingleObjectStyleTargetProvider(polygon, aModelReference),
                                       new TLinMGRSGridBandSublabelID(mgrsType, polygon.getZone(), polygon.getBand())));
      }
      if (TLinMGRSGridLabelUtil.shouldPaintBandCornerPointLabel(mgrsType, aScaleRange)) {
        cornerPoints.clear();
        TLinMGRSGridLabelUtil.getBandCornerPointSublabelIDs(polygon, cornerPoints);
        for (Map.Entry<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> entry : cornerPoints.entrySet()) {
          aLabelsSFCT.add(new TLcdPair<>(new TLinSingleObjectStyleTargetProvider(entry.getKey(), aModelReference), entry.getValue()));
        }
      }
      if (TLinMGRSGridLabelUtil.shouldPaintBandCornerLineLabel(mgrsType, aScaleRange)) {
        cornerLines.clear();
        // Unlike the corner points, corner lines are computed with the ellipsoid.
        TLinMGRSGridLabelUtil.getBandCornerLineSubLabelIDs(polygon, ellipsoid, cornerLines);
        for (Map.Entry<Object, TLinMGRSGridBandCornerLineSublabelID> entry : cornerLines.entrySet()) {
          aLabelsSFCT.add(new TLcdPair<>(new TLinSingleObjectStyleTargetProvider(entry.getKey(), aModelReference), entry.getValue()));
        }
      }
    }
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aSublabelID, TLspContext aContext) {
    // No style info at this scale means null, so no styles for this label.
    GridStyleInfo styleInfo = getStyleInfo(aSublabelID, aContext);
    if (styleInfo == null) {
      return null;
    }
    List<ALspStyle> styles = styleInfo.getEnabledStyles();
    // The text style is appended last, after the enabled styles from the style info.
    styles.add(textStyle);
    return styles;
  }

  @Override
  public String getGroup(Object aSublabelID, TLspContext aContext) {
    // Every label of this provider reports the same group name.
    return "MGRSGridLabels";
  }

  @Override
  public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    // Corner point IDs of grids and bands go to their direction's algorithm, and band or square
    // IDs are centred. Everything else (line, corner line and band corner line IDs) falls through
    // to a line algorithm.
    Object subLabelID = aLabel.getSubLabelID();
    if (subLabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      return cornerPointAlgorithms.get(((TLinMGRSGridCornerPointSublabelID) subLabelID).getLocation());
    } else if (subLabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      return cornerPointAlgorithms.get(((TLinMGRSGridBandCornerPointSublabelID) subLabelID).getLabelLocation());
    } else if (subLabelID instanceof TLinMGRSGridBandSublabelID || subLabelID instanceof TLinMGRSGridSquareSublabelID) {
      return centerLabelingAlgorithm;
    }
    GridStyleInfo styleInfo = getStyleInfo(subLabelID, aContext);
    // Without style info at this scale, the default settings of a GridStyleInfo built for
    // ABOVE_OR_LEFT are used, so a line label still gets an algorithm.
    TLinLabelSettings settings = styleInfo != null ? styleInfo.getLabelSettings() : new GridStyleInfo(ELinGridLabelLinePosition.ABOVE_OR_LEFT).getLabelSettings();
    // computeIfAbsent builds at most one algorithm per settings key, so equal settings from
    // different labels share it.
    return lineAlgorithms.computeIfAbsent(settings, aSettings -> new TLspLabelingAlgorithm(new TLspGridLineLabelLocationProvider(aSettings, true)));
  }

  @Override
  public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    // Band IDs return early with fixed values. The other four grid ID classes only pick up their
    // grid size here, and the switch below maps that size.
    Object sublabelID = aLabel.getSubLabelID();
    int gridSize;
    if (sublabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      gridSize = ((TLinMGRSGridCornerPointSublabelID) sublabelID).getGridSize();
    } else if (sublabelID instanceof TLinMGRSGridCornerLineSublabelID) {
      gridSize = ((TLinMGRSGridCornerLineSublabelID) sublabelID).getGridSize();
    } else if (sublabelID instanceof TLinMGRSGridLineSublabelID) {
      gridSize = ((TLinMGRSGridLineSublabelID) sublabelID).getGridSize();
    } else if (sublabelID instanceof TLinMGRSGridSquareSublabelID) {
      gridSize = ((TLinMGRSGridSquareSublabelID) sublabelID).getGridSize();
    } else if (sublabelID instanceof TLinMGRSGridBandSublabelID || sublabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      return bandPointPriority;
    } else if (sublabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
      return bandCornerLinePriority;
    } else {
      return defaultPriority;
    }
    // The line flag matters only for sizes 1000000 and 100000. Example: a line ID of size 100000
    // gives linePriority 10, and a square ID of that size gives squarePriority 11.
    boolean line = sublabelID instanceof TLinMGRSGridCornerLineSublabelID || sublabelID instanceof TLinMGRSGridLineSublabelID;
    switch (gridSize) {
      case 1000000:
        return line ? lineFallbackPriority : squareFallbackPriority;
      case 100000:
        return line ? linePriority : squarePriority;
      case 10000:
        return squares10kmPriority;
      case 1000:
        return squares1kmPriority;
      case 100:
        return squares100mPriority;
      case 10:
        return squares10mPriority;
      case 1:
        return squares1mPriority;
      // A size outside the listed levels falls back to defaultPriority, the same value as an
      // unknown ID class.
      default:
        return defaultPriority;
    }
  }

  private GridStyleInfo getStyleInfo(Object aSubLabelID, TLspContext aContext) {
    // The label type comes from the sublabel ID itself, and the scale from the context, so one ID
    // can get different style info as the view zooms.
    return scaleBasedStyleSupport.getStyleInfo(TLinMGRSGridLabelUtil.getLabelType(aSubLabelID), getScale(aContext));
  }

  private static double getScale(TLspContext aContext) {
    // Every style lookup goes through here, so labels, styles, text and line algorithms all follow
    // the context's current scale.
    return TLinContextUtilities.getScaleInMeters(aContext);
  }

  /**
   * The text of a label: its coordinate (or band name) in the format of its label style type.
   */
  private class GridLabelTextStyle extends ALspLabelTextProviderStyle {
    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      // A missing style info passes a null format to getLabelString, the same case that
      // addGridSquareLabels treats as MGRS format.
      GridStyleInfo styleInfo = getStyleInfo(aSubLabelID, aContext);
      return new String[]{TLinMGRSGridLabelUtil.getLabelString(aSubLabelID, styleInfo == null ? null : styleInfo.getFormatString())};
    }
  }

  /**
   * The coordinate formatters of one labelling pass, with spaces as separators.
   */
  private static final class Utils {
    /**
     * UTM and UPS coordinates, with or without the MGRS forms, need separate formatters, and all
     * four are passed together to TLinMGRSGridLabelUtil.
     */
    final TLcdUtmMgrsUtil utmMgrs;
    final TLcdUpsMgrsUtil upsMgrs;
    final TLcdUTMUtil utm;
    final TLcdUPSUtil ups;

    Utils(ILcdEllipsoid aEllipsoid) {
      utmMgrs = new TLcdUtmMgrsUtil(aEllipsoid);
      // Coordinate and zone separators are both set to a space.
      utmMgrs.setUTMCoordinateSeparator(' ');
      utmMgrs.setZoneSeparator(' ');
      upsMgrs = new TLcdUpsMgrsUtil(aEllipsoid);
      upsMgrs.setUPSCoordinateSeparator(' ');
      upsMgrs.setZoneSeparator(' ');
      utm = new TLcdUTMUtil(aEllipsoid);
      utm.setUTMCoordinateSeparator(' ');
      // The plain UTM and UPS formatters are set to 7 digits.
      utm.setNumberOfDigits(7);
      ups = new TLcdUPSUtil(aEllipsoid);
      ups.setUPSCoordinateSeparator(' ');
      ups.setNumberOfDigits(7);
    }
  }
}
