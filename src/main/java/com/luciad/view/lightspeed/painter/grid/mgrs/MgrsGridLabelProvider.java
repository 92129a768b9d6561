package com.luciad.view.lightspeed.painter.grid.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.lightspeed.painter.grid.common.ALinGridLabelProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinCornerLineLabelLocationProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinCornerPointLabelLocationProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleUtil;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleTargetProvider;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLabelUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridSquareSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData;
import com.luciad.internal.view.map.utmups.TLinMGRSGridArea;
import com.luciad.internal.view.map.utmups.TLinMGRSGridData;
import com.luciad.internal.view.map.utmups.TLinMGRSGridLine;
import com.luciad.internal.view.map.utmups.TLinMGRSGridPoint;
import com.luciad.internal.view.map.utmups.TLinMGRSZoneBandPolygon;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.discrete.ALspDiscreteLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Label provider for the MGRS grid. It turns grid and overview data into (style target, sublabel
 * ID) pairs, and maps each sublabel ID type to its styles, text, priority and labeling algorithm.
 */
class MgrsGridLabelProvider extends ALinGridLabelProvider {

  /**
   * One text style instance is appended to every style list, so text is always derived from the
   * sublabel ID and the current format.
   */
  private final ALspStyle textStyle = new GridLabelTextStyle();

  /**
   * Band labels get the lowest numbers, then 100 km line and square labels, then finer levels in
   * steps of 10; lines rank just below squares of the same level.
   */
  private final static int bandCornerLinePriority = 5;
  private final static int bandPointPriority = 6;
  private final static int linePriority = 10;
  private final static int squarePriority = 11;
  /**
   * The 1000 km level reuses the 100 km values, so both levels compete equally.
   */
  private final static int lineFallbackPriority = 10;
  private final static int squareFallbackPriority = 11;

  private final static int squares10kmPriority = 20;
  private final static int squares1kmPriority = 30;
  private final static int squares100mPriority = 40;
  private final static int squares10mPriority = 50;
  private final static int squares1mPriority = 60;
  /**
   * Used for any level not matched in the switch in getPriority, such as zones or bands reached
   * through an unlisted sublabel ID type.
   */
  private final static int defaultPriority = 70;

  // Labeling algorithms.
  private final ALspDiscreteLabelingAlgorithm cornerPointLabelingAlgorithm = new TLspLabelingAlgorithm(new MgrsCornerPointLocationProvider(4));

  // Model independent information
  private final ILcdEllipsoid ellipsoid;
  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> scaleBasedStyleSupport;
  private final TLinMGRSGridStyleTargetProvider styleTargetProvider;

  /**
   * All three collaborators are kept as given and used for every later call; the ellipsoid feeds
   * all coordinate conversions.
   */
  public MgrsGridLabelProvider(TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aStyleSupport, TLinMGRSGridStyleTargetProvider aStyleTargetProvider, ILcdEllipsoid aEllipsoid) {
    scaleBasedStyleSupport = aStyleSupport;
    styleTargetProvider = aStyleTargetProvider;
    ellipsoid = aEllipsoid;
  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> getLabels(Collection<Object> aObjects, ILcdModelReference aModelReference, TLspContext aContext) {
    // A scale outside every configured range yields no range identifier, and then no labels are
    // produced at all.
    TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> scaleRange = getScaleRange(aContext);
    if (scaleRange == null) {
      return Collections.emptyList();
    }

    // The coordinate utilities are built once per call and shared by every label created below;
    // separators are set to spaces so the label strings are split consistently, and UTM/UPS use 7
    // digits.
    TLcdUtmMgrsUtil utmMgrsUtil = new TLcdUtmMgrsUtil(ellipsoid);
    utmMgrsUtil.setUTMCoordinateSeparator(' ');
    utmMgrsUtil.setZoneSeparator(' ');

    TLcdUpsMgrsUtil upsMgrsUtil = new TLcdUpsMgrsUtil(ellipsoid);
    upsMgrsUtil.setUPSCoordinateSeparator(' ');
    upsMgrsUtil.setZoneSeparator(' ');

    TLcdUTMUtil utmUtil = new TLcdUTMUtil(ellipsoid);
    utmUtil.setUTMCoordinateSeparator(' ');
    utmUtil.setNumberOfDigits(7);

    TLcdUPSUtil upsUtil = new TLcdUPSUtil(ellipsoid);
    upsUtil.setUPSCoordinateSeparator(' ');
    upsUtil.setNumberOfDigits(7);

    Collection<TLcdPair<ALspStyleTargetProvider, Object>> labels = new ArrayList<>();
    for (Object object : aObjects) {
      if (object instanceof TLinMGRSGridData) {
        TLinMGRSGridData gridData = (TLinMGRSGridData) object;
        // Order matters only for the order of the returned pairs; the two coarse levels go through
        // the format check, and the finer levels only through their own visibility check.
        addCornerPointLabels(ELinMGRSLevel.SQUARES_1000000M, scaleRange, aModelReference, utmMgrsUtil, upsMgrsUtil, utmUtil, upsUtil, gridData, aContext, labels);
        addCornerPointLabels(ELinMGRSLevel.SQUARES_100000M, scaleRange, aModelReference, utmMgrsUtil, upsMgrsUtil, utmUtil, upsUtil, gridData, aContext, labels);

        addGridLineLabelsIfVisible(ELinMGRSLevel.SQUARES_10000M, aModelReference, scaleRange, gridData, labels);
        addGridLineLabelsIfVisible(ELinMGRSLevel.SQUARES_1000M, aModelReference, scaleRange, gridData, labels);
        addGridLineLabelsIfVisible(ELinMGRSLevel.SQUARES_100M, aModelReference, scaleRange, gridData, labels);
        addGridLineLabelsIfVisible(ELinMGRSLevel.SQUARES_10M, aModelReference, scaleRange, gridData, labels);
        addGridLineLabelsIfVisible(ELinMGRSLevel.SQUARES_1M, aModelReference, scaleRange, gridData, labels);
      } else if (object instanceof TLinMGRSOverviewGridData) {
        TLinMGRSOverviewGridData gridData = (TLinMGRSOverviewGridData) object;
        // Overview data carries no fine levels, so only band labels are produced for it: mid
        // points, then corners, then corner lines.
        addBandMidPointLabels(aModelReference, scaleRange, gridData, aContext, labels);
        addBandCornerPointLabels(aModelReference, scaleRange, gridData, labels);
        addBandCornerLineLabels(aModelReference, scaleRange, gridData, labels);
      }
    }

    return labels;
  }

  // Compute the labels for one level displayed at a screen corner, taking into account the level where we switch to grid line labels.
  private void addCornerPointLabels(ELinMGRSLevel aGridLevel, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRange,
                                    ILcdModelReference aModelReference, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil,
                                    TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil,
                                    TLinMGRSGridData aGridData, TLspContext aContext, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    // The level's square labels must be enabled for this MGRS type and scale before any format
    // lookup happens.
    if (!TLinMGRSGridLabelUtil.shouldPaintGridSquareLabel(aGridData.getMGRSType(), aGridLevel, aScaleRange, styleTargetProvider)) {
      return;
    }

    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTarget = TLinMGRSGridLabelUtil.pointLabelStyleTarget(aGridData.getMGRSType(), aGridLevel, ELinGridAxis.X, styleTargetProvider);
    String format = getFormatString(labelStyleTarget, aContext);
    // With no format, or an MGRS format, labels sit at screen corners or square centres; any other
    // format switches this level to grid line labels instead.
    if (format == null || TLinMGRSFormatUtil.isMGRSFormat(format)) {
      // The next finer label target decides the layout: if it is visible at this scale, corner
      // point and corner line labels are used, otherwise one label per square.
      TLinMGRSGridStyleTargetProvider.GridStyleTarget nextLabelStyleTarget = styleTargetProvider.getNextStyleTarget(labelStyleTarget);
      boolean nextLabelVisible = aScaleRange.isVisible(nextLabelStyleTarget);
      // Only the 100 km level gets corner or square labels here; the 1000 km level adds nothing on
      // this path, although it still gets grid line labels in the else branch for non-MGRS
      // formats.
      if (aGridLevel == ELinMGRSLevel.SQUARES_100000M) {
        if (nextLabelVisible) {
          addCornerPointLabels(aGridLevel, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGridData, aLabels);
          addCornerLineLabels(aGridLevel, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGridData, aLabels);
        } else {
          // Square labels either follow the visible part of each square area or stay at the fixed
          // square mid point, depending on the style.
          boolean keepLabelInView = isKeepLabelInView(labelStyleTarget, aContext);
          addSquareLabels(aGridLevel, aModelReference, keepLabelInView, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGridData, aLabels);
        }
      }
    } else {
      addGridLineLabels(aGridLevel, aModelReference, aGridData, aLabels);
    }
  }

  /**
   * Adds grid line labels for one level only when its line labels are enabled at this scale for
   * the grid's MGRS type.
   */
  private void addGridLineLabelsIfVisible(ELinMGRSLevel aGridLevel, ILcdModelReference aModelReference,
                                          TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier,
                                          TLinMGRSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    if (TLinMGRSGridLabelUtil.shouldPaintGridLineLabel(aGridData.getMGRSType(), aGridLevel, aScaleRangeIdentifier, styleTargetProvider)) {
      addGridLineLabels(aGridLevel, aModelReference, aGridData, aLabelsSFCT);
    }
  }

  /**
   * Scale is taken in meters so it can be matched against the configured scale ranges.
   */
  private TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> getScaleRange(TLspContext aContext) {
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return scaleBasedStyleSupport.getScaleRangeIdentifier(scale);
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aSublabelID, TLspContext aContext) {
    TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(aSublabelID, styleTargetProvider);

    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    List<ALspStyle> styles = TLinGridStyleUtil.retrieveStyles(scaleBasedStyleSupport, styleTarget, scale);

    if (styles != null) {
      styles.add(textStyle);
    }

    return styles;
  }

  @Override
  public ALspDiscreteLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    //Determine the labeling algorithm based on the sublabelID type.
    Object subLabelID = aLabel.getSubLabelID();
    if (subLabelID instanceof TLinMGRSGridCornerPointSublabelID || subLabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      return cornerPointLabelingAlgorithm;
    } else if (subLabelID instanceof TLinMGRSGridCornerLineSublabelID || subLabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
      return getCornerLineAlgorithm(subLabelID, aContext);
    } else if (subLabelID instanceof TLinMGRSGridLineSublabelID) {
      return getLineAlgorithm(subLabelID, aContext);
    } else if (subLabelID instanceof TLinMGRSGridBandSublabelID) {
      TLinMGRSGridBandSublabelID bandSublabelID = (TLinMGRSGridBandSublabelID) subLabelID;
      TLinLabelSettings labelSettings = createLabelSettings(subLabelID, aContext);
      return getMiddleOfBoundsAlgorithm(bandSublabelID.isKeepInView(), labelSettings);
    } else if (subLabelID instanceof TLinMGRSGridSquareSublabelID) {
      TLinMGRSGridSquareSublabelID squareSublabelID = (TLinMGRSGridSquareSublabelID) subLabelID;
      TLinLabelSettings labelSettings = createLabelSettings(subLabelID, aContext);
      return getMiddleOfBoundsAlgorithm(squareSublabelID.isKeepInView(), labelSettings);
    }
    return null;
  }

  @Override
  public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    Object sublabelID = aLabel.getSubLabelID();
    ELinMGRSLevel gridLevel = ELinMGRSLevel.ZONES;
    if (sublabelID instanceof TLinMGRSGridCornerPointSublabelID) {
      gridLevel = ((TLinMGRSGridCornerPointSublabelID) sublabelID).getGridLevel();
    } else if (sublabelID instanceof TLinMGRSGridCornerLineSublabelID) {
      gridLevel = ((TLinMGRSGridCornerLineSublabelID) sublabelID).getGridLevel();
    } else if (sublabelID instanceof TLinMGRSGridLineSublabelID) {
      gridLevel = ((TLinMGRSGridLineSublabelID) sublabelID).getGridLevel();
    } else if (sublabelID instanceof TLinMGRSGridSquareSublabelID) {
      gridLevel = ((TLinMGRSGridSquareSublabelID) sublabelID).getGridLevel();
    } else if (sublabelID instanceof TLinMGRSGridBandSublabelID || sublabelID instanceof TLinMGRSGridBandCornerPointSublabelID) {
      return bandPointPriority;
    } else if (sublabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
      return bandCornerLinePriority;
    }

    switch (gridLevel) {
      // Line-type labels get the line value and every other label at this level gets the square
      // value, so lines and squares are ordered consistently.
      case SQUARES_1000000M:if (sublabelID instanceof TLinMGRSGridCornerLineSublabelID || sublabelID instanceof TLinMGRSGridLineSublabelID) {
        return lineFallbackPriority;
      }
      else {
        return squareFallbackPriority;
      }
      case SQUARES_100000M:if (sublabelID instanceof TLinMGRSGridCornerLineSublabelID || sublabelID instanceof TLinMGRSGridLineSublabelID) {
        return linePriority;
      }
      else {
        return squarePriority;
      }
      case SQUARES_10000M:return squares10kmPriority;
      case SQUARES_1000M:return squares1kmPriority;
      case SQUARES_100M:return squares100mPriority;
      case SQUARES_10M:return squares10mPriority;
      case SQUARES_1M:return squares1mPriority;
    }
    return defaultPriority;
  }

  @Override
  public String getGroup(Object aSublabelID, TLspContext aContext) {
    return "defaultGridGroup";
  }

  /**
   * Creates four labels per grid point, one for each intercardinal corner, each carrying its own
   * pair of formatted strings.
   */
  private static void addCornerPointLabels(ELinMGRSLevel aGridLevel, ILcdModelReference aModelReference, TLcdUtmMgrsUtil aUtmMgrsUtil,
                                           TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, TLinMGRSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    Iterable<TLinMGRSGridPoint> gridPoints = aGridData.getGridPoints(aGridLevel);
    for (TLinMGRSGridPoint gridPoint : gridPoints) {
      ELinMGRSType type = gridPoint.getType();
      for (ELinInterCardinalDirection location : ELinInterCardinalDirection.values()) {
        try {
          // Throws when the point lies outside the UTM/UPS ranges; that corner is skipped and the
          // other corners are still tried.
          String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(gridPoint, location, type, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
          TLinMGRSGridCornerPointSublabelID gridPointSublabelID = new TLinMGRSGridCornerPointSublabelID(type, aGridLevel, strings[0], strings[1], location);
          TLinSingleObjectStyleTargetProvider gridPointStyleTargetProvider = new TLinSingleObjectStyleTargetProvider(gridPoint, aModelReference);
          aLabelsSFCT.add(new TLcdPair<>(gridPointStyleTargetProvider, gridPointSublabelID));
        } catch (TLcdOutOfBoundsException ignored) {
          //Only add the label if it is guaranteed to be inside the MGRS ranges.
        }
      }
    }
  }

  private static void addCornerLineLabels(ELinMGRSLevel aGridLevel, ILcdModelReference aModelReference, TLcdUtmMgrsUtil aUtmMgrsUtil,
                                          TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, TLinMGRSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    // A global switch; when it is off, no corner line labels are produced for any level.
    if (!TLinMGRSGridLabelUtil.shouldPaintCornerLineLabel()) {
      return;
    }
    // Reused for every line; it is cleared first because the utility only adds to it. The
    // insertion order keeps the output order stable.
    LinkedHashMap<Object, TLinMGRSGridCornerLineSublabelID[]> subLabelIDs = new LinkedHashMap<>();
    // false here, against true for plain grid line labels, selects which set of lines the data
    // returns.
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines(aGridLevel, false);
    for (TLinMGRSGridLine line : gridLines) {
      subLabelIDs.clear();
      TLinMGRSGridLabelUtil.getCornerLineSubLabelIDs(line, aGridLevel, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, subLabelIDs);

      for (Map.Entry<Object, TLinMGRSGridCornerLineSublabelID[]> entry : subLabelIDs.entrySet()) {
        Object splitLine = entry.getKey();
        // Each split line yields exactly two labels, one per end, both styled by the same split
        // line object.
        TLinMGRSGridCornerLineSublabelID firstLabel = entry.getValue()[0];
        TLinMGRSGridCornerLineSublabelID secondLabel = entry.getValue()[1];
        TLinSingleObjectStyleTargetProvider styleTarget = new TLinSingleObjectStyleTargetProvider(splitLine, aModelReference);
        aLabelsSFCT.add(new TLcdPair<>(styleTarget, firstLabel));
        aLabelsSFCT.add(new TLcdPair<>(styleTarget, secondLabel));
      }
    }
  }

  private static void addSquareLabels(ELinMGRSLevel aGridLevel, ILcdModelReference aModelReference, boolean aKeepSquareLabelsInView,
                                      TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil,
                                      TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil,
                                      TLinMGRSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    // Keep-in-view labels attach to the whole square area and use its focus point for the text;
    // otherwise they attach to the fixed mid point.
    if (aKeepSquareLabelsInView) {
      Collection<TLinMGRSGridArea> areas = aGridData.getGridSquareAreas(aGridLevel);
      for (TLinMGRSGridArea area : areas) {
        ELinMGRSType type = area.getType();
        try {
          ILcdPoint midPoint = area.getFocusPoint();
          String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(midPoint.getX(), midPoint.getY(), type, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
          // The last argument records the keep-in-view choice so getLabelingAlgorithm can place
          // the label to match.
          TLinMGRSGridSquareSublabelID gridPointSublabelID = new TLinMGRSGridSquareSublabelID(type, aGridLevel, strings[0], strings[1], true);
          TLinSingleObjectStyleTargetProvider selectablePointStyleTargetProvider = new TLinSingleObjectStyleTargetProvider(area, aModelReference);
          aLabelsSFCT.add(new TLcdPair<>(selectablePointStyleTargetProvider, gridPointSublabelID));
        } catch (TLcdOutOfBoundsException ignored) {
          //Only add the label if it is guaranteed to be inside the MGRS ranges.
        }
      }
    } else {
      Iterable<TLinMGRSGridPoint> midPoints = aGridData.getGridSquareMidPoints(aGridLevel);
      for (TLinMGRSGridPoint midPoint : midPoints) {
        ELinMGRSType type = midPoint.getType();
        try {
          String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(midPoint.getX(), midPoint.getY(), type, aModelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
          TLinMGRSGridSquareSublabelID gridPointSublabelID = new TLinMGRSGridSquareSublabelID(type, aGridLevel, strings[0], strings[1], false);
          TLinSingleObjectStyleTargetProvider selectablePointStyleTargetProvider = new TLinSingleObjectStyleTargetProvider(midPoint, aModelReference);
          aLabelsSFCT.add(new TLcdPair<>(selectablePointStyleTargetProvider, gridPointSublabelID));
        } catch (TLcdOutOfBoundsException ignored) {
          //Only add the label if it is guaranteed to be inside the MGRS ranges.
        }
      }
    }
  }

  /**
   * One label per line; the text comes from the line coordinate and axis together with zone and
   * hemisphere, so no coordinate utilities are needed.
   */
  private static void addGridLineLabels(ELinMGRSLevel aGridLevel, ILcdModelReference aModelReference, TLinMGRSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    ELinMGRSType mgrsType = aGridData.getMGRSType();
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines(aGridLevel, true);
    for (TLinMGRSGridLine line : gridLines) {
      TLinMGRSGridLineSublabelID gridLineSublabelID = new TLinMGRSGridLineSublabelID(mgrsType, aGridLevel,
                                                                                     aGridData.isNorthernHemisphere(), aGridData.getZone(),
                                                                                     line.getLineCoordinate(), line.getAxis());
      TLinSingleObjectStyleTargetProvider gridLineStyleTargetProvider = new TLinSingleObjectStyleTargetProvider(line, aModelReference);
      aLabelsSFCT.add(new TLcdPair<>(gridLineStyleTargetProvider, gridLineSublabelID));
    }
  }

  /**
   * One label per zone band polygon, placed in the middle of its bounds.
   */
  private void addBandMidPointLabels(ILcdModelReference aModelReference, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier,
                                     TLinMGRSOverviewGridData aGridData, TLspContext aContext, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    // The paint check depends on each polygon's MGRS type; a failed check ends the method, so
    // later polygons get no label.
    for (TLinMGRSZoneBandPolygon polygon : aGridData.getLabelGeometry()) {
      ELinMGRSType mgrsType = polygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandMidPointLabel(mgrsType, aScaleRangeIdentifier, styleTargetProvider)) {
        return;
      }
      TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTarget = TLinMGRSGridLabelUtil.pointLabelStyleTarget(mgrsType, ELinMGRSLevel.BANDS, ELinGridAxis.X, styleTargetProvider);
      boolean keepLabelInView = isKeepLabelInView(labelStyleTarget, aContext);

      TLinMGRSGridBandSublabelID gridPointSublabelID = new TLinMGRSGridBandSublabelID(mgrsType, polygon.getZone(), polygon.getBand(), keepLabelInView);
      TLinSingleObjectStyleTargetProvider selectablePointStyleTargetProvider = new TLinSingleObjectStyleTargetProvider(polygon, aModelReference);
      aLabelsSFCT.add(new TLcdPair<>(selectablePointStyleTargetProvider, gridPointSublabelID));
    }
  }

  private void addBandCornerPointLabels(ILcdModelReference aModelReference, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier,
                                        TLinMGRSOverviewGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    // Keyed by corner point; clearing per polygon means each iteration only emits the corners of
    // the current polygon.
    LinkedHashMap<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> sublabels = new LinkedHashMap<>();// reuse this object.

    for (TLinMGRSZoneBandPolygon polygon : aGridData.getLabelGeometry()) {
      ELinMGRSType mgrsType = polygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandCornerPointLabel(mgrsType, aScaleRangeIdentifier, styleTargetProvider)) {
        return;
      }
      sublabels.clear();
      TLinMGRSGridLabelUtil.getBandCornerPointSublabelIDs(polygon, sublabels);

      for (Map.Entry<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> entry : sublabels.entrySet()) {
        ILcdPoint point = entry.getKey();
        TLinMGRSGridBandCornerPointSublabelID sublabelID = entry.getValue();
        TLinSingleObjectStyleTargetProvider selectablePointStyleTargetProvider = new TLinSingleObjectStyleTargetProvider(point, aModelReference);
        aLabelsSFCT.add(new TLcdPair<>(selectablePointStyleTargetProvider, sublabelID));
      }
    }
  }

  private void addBandCornerLineLabels(ILcdModelReference aModelReference, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier,
                                       TLinMGRSOverviewGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabelsSFCT) {
    LinkedHashMap<Object, TLinMGRSGridBandCornerLineSublabelID> sublabels = new LinkedHashMap<>();// reuse this object.

    for (TLinMGRSZoneBandPolygon polygon : aGridData.getLabelGeometry()) {
      ELinMGRSType mgrsType = polygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandCornerLineLabel(mgrsType, aScaleRangeIdentifier, styleTargetProvider)) {
        return;
      }
      sublabels.clear();
      // The ellipsoid is needed here because the line labels are computed from geodetic band
      // edges.
      TLinMGRSGridLabelUtil.getBandCornerLineSubLabelIDs(polygon, ellipsoid, sublabels);

      for (Map.Entry<Object, TLinMGRSGridBandCornerLineSublabelID> entry : sublabels.entrySet()) {
        Object line = entry.getKey();
        TLinMGRSGridBandCornerLineSublabelID sublabelID = entry.getValue();
        TLinSingleObjectStyleTargetProvider selectablePointStyleTargetProvider = new TLinSingleObjectStyleTargetProvider(line, aModelReference);
        aLabelsSFCT.add(new TLcdPair<>(selectablePointStyleTargetProvider, sublabelID));
      }
    }
  }

  /**
   * Text is computed at paint time, so a change of scale that changes the format changes the label
   * text without rebuilding the labels.
   */
  private class GridLabelTextStyle extends ALspLabelTextProviderStyle {
    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      String labelFormat = getLabelFormat(aSubLabelID, aContext);
      return new String[]{TLinMGRSGridLabelUtil.getLabelString(aSubLabelID, labelFormat)};
    }

    private String getLabelFormat(Object aSubLabelID, TLspContext aContext) {
      TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
      return getFormatString(labelStyleTarget, aContext);
    }
  }

  /**
   * Returns null when no style info exists for the target at this scale; callers treat null as the
   * MGRS format.
   */
  private String getFormatString(TLinMGRSGridStyleTargetProvider.GridStyleTarget aLabelStyleTarget, TLspContext aContext) {
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    TLinGridStyleInfo styleInfo = scaleBasedStyleSupport.getStyleInfo(aLabelStyleTarget, scale);
    return styleInfo == null ? null : styleInfo.getFormatString();
  }

  /**
   * Expects style info to exist for the target at the current scale.
   */
  private boolean isKeepLabelInView(TLinMGRSGridStyleTargetProvider.GridStyleTarget aLabelStyleTarget, TLspContext aContext) {
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    TLinGridStyleInfo styleInfo = scaleBasedStyleSupport.getStyleInfo(aLabelStyleTarget, scale);
    return styleInfo.isKeepLabelInView();
  }

  /**
   * Falls back to horizontal west-and-south settings when no style info exists, so band and square
   * labels still get an algorithm.
   */
  private TLinLabelSettings createLabelSettings(Object aSubLabelID, TLspContext aContext) {
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    TLinGridStyleInfo styleInfo = scaleBasedStyleSupport.getStyleInfo(labelStyleTarget, scale);
    return styleInfo != null
           ? styleInfo.createLabelSettings()
           : new TLinLabelSettings(ELinGridLabelOrientation.HORIZONTAL, ELinGridLabelPosition.WEST_AND_SOUTH, ELinGridLabelLinePosition.ABOVE_OR_LEFT, 2, 0, 0, 0, 0);
  }

  @Override
  protected TLinGridStyleInfo getStyleInfo(Object aSubLabelID, TLspContext aContext) {
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelStyleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return scaleBasedStyleSupport.getStyleInfo(labelStyleTarget, scale);
  }

  @Override
  protected TLinCornerLineLabelLocationProvider createCornerLineLabelLocationProvider(TLinLabelSettings aLabelSettings) {
    return new MgrsCornerLineLocationProvider(aLabelSettings);
  }

  /**
   * Places corner point labels at the screen corner named in the sublabel ID, for both grid and
   * band corner points.
   */
  private static class MgrsCornerPointLocationProvider extends TLinCornerPointLabelLocationProvider {

    public MgrsCornerPointLocationProvider(int aShift) {
      super(aShift);
    }

    @Override
    protected boolean isValidLabel(TLspLabelID aLabel) {
      return aLabel.getSubLabelID() instanceof TLinMGRSGridCornerPointSublabelID || aLabel.getSubLabelID() instanceof TLinMGRSGridBandCornerPointSublabelID;
    }

    @Override
    protected double getModelOffset(TLspLabelID aLabel, double aScale) {
      // The offset depends on the sublabel ID and the current scale.
      return TLinMGRSGridLabelUtil.getCornerPointOrientationOffset(aLabel.getSubLabelID(), aScale);
    }

    @Override
    protected ELinInterCardinalDirection getLocation(TLspLabelID aLabel) {
      if (aLabel.getSubLabelID() instanceof TLinMGRSGridCornerPointSublabelID) {
        TLinMGRSGridCornerPointSublabelID sublabelID = (TLinMGRSGridCornerPointSublabelID) aLabel.getSubLabelID();
        return sublabelID.getLocation();
      } else if (aLabel.getSubLabelID() instanceof TLinMGRSGridBandCornerPointSublabelID) {
        TLinMGRSGridBandCornerPointSublabelID sublabelID = (TLinMGRSGridBandCornerPointSublabelID) aLabel.getSubLabelID();
        return sublabelID.getLabelLocation();
      }
      return super.getLocation(aLabel);
    }
  }

  /**
   * Places corner line labels at the cardinal side named in the sublabel ID.
   */
  private static class MgrsCornerLineLocationProvider extends TLinCornerLineLabelLocationProvider {
    public MgrsCornerLineLocationProvider(TLinLabelSettings aLabelSettings) {
      super(aLabelSettings);
    }

    @Override
    protected boolean isValidLabel(TLspLabelID aLabel) {
      return aLabel.getSubLabelID() instanceof TLinMGRSGridCornerLineSublabelID || aLabel.getSubLabelID() instanceof TLinMGRSGridBandCornerLineSublabelID;
    }

    @Override
    protected ELinCardinalDirection getLocation(Object aSublabelID) {
      if (aSublabelID instanceof TLinMGRSGridCornerLineSublabelID) {
        TLinMGRSGridCornerLineSublabelID sublabelID = (TLinMGRSGridCornerLineSublabelID) aSublabelID;
        return sublabelID.getLocation();
      } else if (aSublabelID instanceof TLinMGRSGridBandCornerLineSublabelID) {
        TLinMGRSGridBandCornerLineSublabelID sublabelID = (TLinMGRSGridBandCornerLineSublabelID) aSublabelID;
        return sublabelID.getLocation();
      } else {
        // Only corner line sublabel IDs may reach this provider; any other type is a misuse and
        // fails right away.
        throw new IllegalArgumentException("Unknown sublabelID : " + aSublabelID);
      }
    }
  }
}
