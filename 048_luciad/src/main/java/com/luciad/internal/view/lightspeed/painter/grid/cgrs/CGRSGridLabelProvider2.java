/*
 * Turns CGRS grid data into label requests for the 30-minute cell, 10-minute keypad and 5-minute
 * quadrant levels, and answers the labeling engine's later questions about those labels. For each
 * level, getLabels uses the current scale range to choose either one label per square midpoint, or
 * corner point and corner line labels placed just off grid crossings. Each label is a pair of a
 * single-object style target provider and a sub-label ID. The type of that ID then selects the
 * styles, text format, placement algorithm and priority. The grid's bounds act as a shared limit:
 * targets outside them are filtered out, and shifted corner coordinates outside them are dropped.
 */
package com.luciad.internal.view.lightspeed.painter.grid.cgrs;

import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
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
import com.luciad.internal.view.map.cgrs.ELinCGRSLevel;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridCornerLineSubLabelID;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridCornerPointSubLabelID;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridData;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridLabelUtil;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridLine;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridLineSubLabelID;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridPoint;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridSquareSubLabelID;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridStyleTargetProvider.GridStyleTarget;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.discrete.ALspDiscreteLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A label provider for CGRS grid labels.
 */
public class CGRSGridLabelProvider2 extends ALinGridLabelProvider {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(CGRSGridLabelProvider2.class);

  /**
   * Priorities per level; line-type labels of cells and keypads use the base value, and their
   * other labels use base + 1.
   */
  private static final int cellLinePriority = 5;
  private static final int keypadLinePriority = 10;
  private static final int quadrantPriority = 20;
  private static final int defaultPriority = 80;

  /**
   * Shared scale-based lookup: the scale range in getLabels, the style info in getStyles,
   * getStyleInfo and getFormatString, and the next used target in addLevelLabels all come from
   * here.
   */
  private final TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo> styleSupport;
  private final TLinCGRSGridStyleTargetProvider styleTargetProvider;
  /**
   * One text style instance is appended to every non-null style list returned by getStyles, so
   * every styled label gets its text from GridLabelTextStyle.
   */
  private final ALspStyle textStyle = new GridLabelTextStyle();
  /**
   * A single algorithm instance, with a corner point location provider built with grid offset 3,
   * is reused for every corner point label.
   */
  private final ALspDiscreteLabelingAlgorithm labelingAlgorithm = new TLspLabelingAlgorithm(new CornerPointLocationProvider(3));
  /**
   * The grid's bounds limit which targets and shifted coordinates become labels; the grid is also
   * passed in when the label text is built.
   */
  private final CGRSGrid grid;

  public CGRSGridLabelProvider2(TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo> aStyleSupport,
                                TLinCGRSGridStyleTargetProvider aStyleTargetProvider, CGRSGrid aGrid) {
    styleSupport = aStyleSupport;
    styleTargetProvider = aStyleTargetProvider;
    grid = aGrid;
  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> getLabels(Collection<Object> aObjects, ILcdModelReference aModelReference,
                                                                         TLspContext aContext) {
    TLinScaleRangeIdentifier<GridStyleTarget> scaleRange = getScaleRange(aContext);
    // A null range means the style support has no range for this scale, so nothing at any level is
    // labeled.
    if (scaleRange == null) {
      return Collections.emptyList();
    }
    Collection<TLcdPair<ALspStyleTargetProvider, Object>> labels = new ArrayList<>();
    // Objects that are not TLinCGRSGridData are skipped; each grid data object contributes labels
    // for all three levels, in order from cells to quadrants.
    for (Object object : aObjects) {
      if (object instanceof TLinCGRSGridData) {
        TLinCGRSGridData gridData = (TLinCGRSGridData) object;
        addLevelLabels(ELinCGRSLevel.CELLS_30_MINUTES, scaleRange, gridData, labels);
        addLevelLabels(ELinCGRSLevel.KEYPADS_10_MINUTES, scaleRange, gridData, labels);
        addLevelLabels(ELinCGRSLevel.QUADRANTS_5_MINUTES, scaleRange, gridData, labels);
      }
    }
    return labels;
  }

  private void addLevelLabels(ELinCGRSLevel aLevel, TLinScaleRangeIdentifier<GridStyleTarget> aScaleRange, TLinCGRSGridData aGridData,
                              Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    // The level's label target for the X axis wins if it is visible in this range; otherwise the Y
    // axis target is tried; if neither is visible, the level gets no labels.
    GridStyleTarget labelStyleTargetX = styleTargetProvider.getStyleTarget(aLevel, ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    GridStyleTarget labelStyleTargetY = styleTargetProvider.getStyleTarget(aLevel, ELinGridPaintRepresentation.LABEL, ELinGridAxis.Y);
    GridStyleTarget labelStyleTarget = aScaleRange.isVisible(labelStyleTargetX) ? labelStyleTargetX :
                                       aScaleRange.isVisible(labelStyleTargetY) ? labelStyleTargetY :
                                       null;
    if (labelStyleTarget == null) {
      return;
    }
    // The label style is switched by whether the next used style target is also visible at this
    // range. If it is not, one midpoint label per square is created. If it is, corner point and
    // corner line labels are created instead.
    GridStyleTarget nextLabelStyleTarget = styleSupport.getNextUsedStyleTarget(labelStyleTarget);
    boolean nextVisible = aScaleRange.isVisible(nextLabelStyleTarget);
    if (!nextVisible) {
      // Use MidPoint labels instead
      addMidPointLabels(aLevel, aGridData, aLabels);
    } else {
      addCornerPointLabels(aLevel, aGridData, aLabels);
      addCornerLineLabels(aLevel, aGridData, aLabels);
    }
  }

  private void addMidPointLabels(ELinCGRSLevel aLevel, TLinCGRSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    // Only midpoints whose bounds interact with the grid bounds are labeled; the square sub-label
    // ID keeps the midpoint as a lon/lat coordinate.
    Collection<TLinCGRSGridPoint> midPoints = filterInBounds(aGridData.getGridSquareMidPoints(aLevel));
    logger.trace(() -> "Adding " + midPoints.size() + " midpoint labels for level " + aLevel);
    for (TLinCGRSGridPoint midPoint : midPoints) {
      ILcdPoint gridCoordinate = new TLcdLonLatPoint(midPoint.getX(), midPoint.getY());
      TLinCGRSGridSquareSubLabelID subLabelID = new TLinCGRSGridSquareSubLabelID(aLevel, gridCoordinate);
      TLinSingleObjectStyleTargetProvider provider = new TLinSingleObjectStyleTargetProvider(midPoint);
      aLabels.add(new TLcdPair<>(provider, subLabelID));
    }
  }

  private void addCornerLineLabels(ELinCGRSLevel aLevel, TLinCGRSGridData aGridData,
                                   Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    // Each line at this level is cut into segments at the points where a grid line of a valid
    // level crosses it. Each segment then gets its own pair of labels.
    Collection<TLinCGRSGridLine> gridLines = filterInBounds(aGridData.getGridLines(aLevel, false));
    logger.trace(() -> ("Adding " + gridLines.size() + " corner labels for level " + aLevel));
    // Split grid lines at valid grid line crossings so labels can be added along each segment
    for (TLinCGRSGridLine gridLine : gridLines) {
      ELinCGRSLevel level = gridLine.getLevel();
      List<TLinCGRSGridLine> splitLines = new ArrayList<>();
      int pointCount = gridLine.getPointCount();
      TLinCGRSGridLine currentLine = new TLinCGRSGridLine(level, gridLine.getAxis(), gridLine.getLineCoordinate());
      for (int i = 0; i < pointCount; i++) {
        ILcdPoint point = gridLine.getPoint(i);
        // Every point, including a crossing point, is appended to the current segment before the
        // crossing test, so a segment ends on the crossing.
        currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());

        // For a Y-axis line, the crossing position is read from the point's x; for any other axis,
        // from y. That value's grid level decides whether the point is a crossing.
        double value = gridLine.getAxis() == ELinGridAxis.Y ? point.getX() : point.getY();
        // The first point never splits. Example: points p0..p4 with a valid crossing at p2 give
        // segments [p0,p1,p2] and [p2,p3,p4]; the crossing point is shared by both.
        if (i != 0 && aGridData.isValidGridLineLevel(aGridData.getGridLevel(value, gridLine.getAxis()), aLevel, gridLine.getAxis(), false)) {
          // A segment with a single point cannot be labeled along its length, so it is dropped.
          if (currentLine.getPointCount() > 1) {
            splitLines.add(currentLine);
          }
          currentLine = new TLinCGRSGridLine(level, gridLine.getAxis(), gridLine.getLineCoordinate());
          currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());
        }
      }
      // The trailing segment is kept only if it has at least two points; when the last point is
      // itself a crossing, the new one-point segment is discarded.
      if (currentLine.getPointCount() > 1) {
        splitLines.add(currentLine);
      }

      for (TLinCGRSGridLine splitLine : splitLines) {
        TLinSingleObjectStyleTargetProvider provider = new TLinSingleObjectStyleTargetProvider(splitLine);
        try {
          //Pick the correct corner coordinate based on grid axis
          ELinInterCardinalDirection sampleLocation1;
          ELinCardinalDirection location1;
          ELinInterCardinalDirection sampleLocation2;
          ELinCardinalDirection location2;
          // Both labels are anchored at the segment's first point, shifted NE and SE for Y-axis
          // lines, or NE and NW for other lines; each label is given the opposite cardinal
          // location.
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

          ILcdPoint coordinate1 = offsetPoint(sampleLocation1, splitLine.getPoint(0).getX(), splitLine.getPoint(0).getY());
          TLinCGRSGridCornerLineSubLabelID subLabelID1 = new TLinCGRSGridCornerLineSubLabelID(aLevel, coordinate1, location1);
          ILcdPoint coordinate2 = offsetPoint(sampleLocation2, splitLine.getPoint(0).getX(), splitLine.getPoint(0).getY());
          TLinCGRSGridCornerLineSubLabelID subLabelID2 = new TLinCGRSGridCornerLineSubLabelID(aLevel, coordinate2, location2);
          // Both IDs are built before either is added, so if either shifted coordinate falls
          // outside the grid, the exception skips both labels of this segment.
          aLabels.add(new TLcdPair<>(provider, subLabelID1));
          aLabels.add(new TLcdPair<>(provider, subLabelID2));
        } catch (TLcdOutOfBoundsException e) {
          // Coordinates outside the grid bounds are not labeled
        }
      }
    }
  }

  private void addCornerPointLabels(ELinCGRSLevel aLevel, TLinCGRSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    // Each in-bounds grid point gets one label per inter-cardinal direction. Each one is keyed by
    // a coordinate nudged toward that direction. Directions whose nudged coordinate leaves the
    // grid are skipped one by one.
    Collection<TLinCGRSGridPoint> gridPoints = filterInBounds(aGridData.getGridPoints(aLevel));
    logger.trace(() -> ("Adding " + gridPoints.size() + " corner point labels (X+Y) for level " + aLevel));
    for (TLinCGRSGridPoint gridPoint : gridPoints) {
      for (ELinInterCardinalDirection location : ELinInterCardinalDirection.values()) {
        try {
          ILcdPoint gridCoordinate = offsetPoint(location, gridPoint.getX(), gridPoint.getY());
          TLinCGRSGridCornerPointSubLabelID subLabelID = new TLinCGRSGridCornerPointSubLabelID(aLevel, gridCoordinate, location);

          TLinSingleObjectStyleTargetProvider provider = new TLinSingleObjectStyleTargetProvider(gridPoint);
          aLabels.add(new TLcdPair<>(provider, subLabelID));
        } catch (TLcdOutOfBoundsException e) {
          // It's fine that Labels outside grid bounds are not labeled (when grid data is beyond bounds of the Grid)
        }
      }
    }
  }

  /**
   * Keeps elements whose bounds interact with the grid bounds. The result is a new list, and the
   * input collection is not modified.
   */
  private <T extends ILcdBounded> Collection<T> filterInBounds(Collection<T> aGridLabelTargets) {
    ILcdBounds gridBounds = grid.getBounds();
    return aGridLabelTargets.stream().filter(aGridLabelTarget -> aGridLabelTarget.getBounds().interacts2D(gridBounds)).collect(Collectors.toList());
  }

  /**
   * Shifts a coordinate by a tiny amount toward the given direction, so it lies on that side of
   * the grid point rather than exactly on the grid line. It throws if the result is outside the
   * grid bounds.
   */
  private ILcdPoint offsetPoint(ELinInterCardinalDirection aDirection, double aLon, double aLat) throws TLcdOutOfBoundsException {
    double lon = aLon;
    double lat = aLat;

    // Adjust the grid level coordinate slightly, based on what direction the label is offset
    double delta = 0.000005;
    // Longitude grows for NE and SE, shrinks for NW and SW, and is unchanged for any other value.
    switch (aDirection) {
    case NE:
    case SE:
      lon += delta;
      break;
    case NW:
    case SW:
      lon -= delta;
      break;
    default:
      break;
    }
    // Latitude grows for NE and NW, and shrinks for every other value. Example: (10.0, 50.0) with
    // SE becomes (10.000005, 49.999995).
    switch (aDirection) {
    case NE:
    case NW:
      lat += delta;
      break;
    default:
      lat -= delta;
      break;
    }
    // Ensure the adjusted coordinate is in bounds, will throw TLcdOutOfBoundsException if not
    if (!grid.getBounds().contains2D(lon, lat)) {
      throw new TLcdOutOfBoundsException("Adjusted LonLat coordinate (" + lon + ", " + lat + ") is not within grid bounds " + grid.getBounds());
    }
    return new TLcdLonLatPoint(lon, lat);
  }

  private TLinScaleRangeIdentifier<GridStyleTarget> getScaleRange(TLspContext aContext) {
    // The toolkit scale in meters selects the style support's range; the same conversion is used
    // by every scale-dependent lookup here.
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return styleSupport.getScaleRangeIdentifier(scale);
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aSublabelID, TLspContext aContext) {
    GridStyleTarget styleTarget = TLinCGRSGridLabelUtil.getLabelStyleTarget(aSublabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    // A null list is returned unchanged, so the text style is only appended when the style support
    // yields styles for this target and scale.
    List<ALspStyle> styles = TLinGridStyleUtil.retrieveStyles(styleSupport, styleTarget, scale);
    // Add the ability to create a text from the label
    if (styles != null) {
      styles.add(textStyle);
    }
    return styles;
  }

  @Override
  public String getGroup(Object aSublabelID, TLspContext aContext) {
    // Every label is put in the same group, whatever its sub-label ID.
    return "defaultGridGroup";
  }

  @Override
  public ALspDiscreteLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    Object subLabelID = aLabel.getSubLabelID();
    // Corner point labels share the field algorithm. Corner line and line labels get algorithms
    // from the base class. Square labels are centered in their bounds using settings from the
    // style info. Any other ID gets null.
    if (subLabelID instanceof TLinCGRSGridCornerPointSubLabelID) {
      return labelingAlgorithm;
    }
    if (subLabelID instanceof TLinCGRSGridCornerLineSubLabelID) {
      return getCornerLineAlgorithm(subLabelID, aContext);
    }
    if (subLabelID instanceof TLinCGRSGridLineSubLabelID) {
      return getLineAlgorithm(subLabelID, aContext);
    }
    if (subLabelID instanceof TLinCGRSGridSquareSubLabelID) {
      TLinLabelSettings labelSettings = getLabelSettings(subLabelID, aContext);
      return getMiddleOfBoundsAlgorithm(false, labelSettings);
    }
    return null;
  }

  @Override
  public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    Object sublabelID = aLabel.getSubLabelID();
    // The level comes from the sub-label ID's style target. Example: a keypad corner line label
    // gets 10, a keypad corner point label 11, and any quadrant label 20. Levels outside the three
    // known ones get 80.
    ELinCGRSLevel gridLevel = TLinCGRSGridLabelUtil.getLabelStyleTarget(sublabelID, styleTargetProvider).getCGRSLevel();
    switch (gridLevel) {
    case CELLS_30_MINUTES:
      return sublabelID instanceof TLinCGRSGridCornerLineSubLabelID ||
             sublabelID instanceof TLinCGRSGridLineSubLabelID ? cellLinePriority : cellLinePriority + 1;
    case KEYPADS_10_MINUTES:
      return sublabelID instanceof TLinCGRSGridCornerLineSubLabelID ||
             sublabelID instanceof TLinCGRSGridLineSubLabelID ? keypadLinePriority : keypadLinePriority + 1;
    case QUADRANTS_5_MINUTES:
      return quadrantPriority;
    default:
      return defaultPriority;
    }
  }

  @Override
  protected TLinGridStyleInfo getStyleInfo(Object aSubLabelID, TLspContext aContext) {
    GridStyleTarget labelStyleTarget = TLinCGRSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    // May return null when the style support has no style info for this target at this scale.
    return styleSupport.getStyleInfo(labelStyleTarget, scale);
  }

  /**
   * Creates a location provider for the algorithm that labels the corners of each {@link TLinCGRSGridLine}.
   *
   * @param aLabelSettings the {@link TLinLabelSettings label settings} which should be used as a hint for the location provider.
   *
   * @return a new corner line label location provider for the given {@link TLinLabelSettings label settings}.
   */
  @Override
  protected TLinCornerLineLabelLocationProvider createCornerLineLabelLocationProvider(TLinLabelSettings aLabelSettings) {
    // Corner line labels are placed by the nested provider, which reads the side to use from each
    // corner line sub-label ID.
    return new CornerLineLocationProvider(aLabelSettings);
  }

  /**
   * Style that creates the text of the grid labels.
   */
  private class GridLabelTextStyle extends ALspLabelTextProviderStyle {

    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      String format = getFormat(aSubLabelID, aContext);
      // The label text is a single line built from the sub-label ID, the format for its style
      // target at the current scale, and the grid.
      return new String[]{TLinCGRSGridLabelUtil.getLabelString(aSubLabelID, format, grid)};
    }

    /**
     * Returns the format that should be used for given {@code subLabelID}.
     *
     * @param aSubLabelID         a subLabelID of {@link #getText(Object, Object, TLspContext)}.
     * @param aContext a context of {@link #getText(Object, Object, TLspContext)}.
     *
     * @return the format string for the subLabelID, or {@code null} if there is no style info.
     *
     * @see #getText(Object, Object, TLspContext)
     */
    private String getFormat(Object aSubLabelID, TLspContext aContext) {
      GridStyleTarget labelStyleTarget = TLinCGRSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
      return getFormatString(labelStyleTarget, aContext);
    }

  }

  private String getFormatString(GridStyleTarget aLabelStyleTarget, TLspContext aContext) {
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    TLinGridStyleInfo styleInfo = styleSupport.getStyleInfo(aLabelStyleTarget, scale);
    // Null when no style info exists for the target at this scale; that null is then passed on to
    // the label string utility.
    return styleInfo == null ? null : styleInfo.getFormatString();
  }

  private TLinLabelSettings getLabelSettings(Object aSubLabelID, TLspContext aContext) {
    GridStyleTarget labelStyleTarget = TLinCGRSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    TLinGridStyleInfo styleInfo = styleSupport.getStyleInfo(labelStyleTarget, scale);
    // Without style info, the fallback settings are horizontal text, placed west and south and
    // above or left of the line, with the numeric arguments 2, 0, 0, 0, 0.
    return styleInfo != null ? styleInfo.createLabelSettings() :
           new TLinLabelSettings(ELinGridLabelOrientation.HORIZONTAL, ELinGridLabelPosition.WEST_AND_SOUTH, ELinGridLabelLinePosition.ABOVE_OR_LEFT, 2, 0, 0, 0, 0);
  }

  /**
   * Location provider for {@link TLinCGRSGridCornerPointSubLabelID corner point} labels.
   */
  private static class CornerPointLocationProvider extends TLinCornerPointLabelLocationProvider {
    public CornerPointLocationProvider(double aGridOffset) {
      super(aGridOffset);
    }

    @Override
    protected boolean isValidLabel(TLspLabelID aLabel) {
      // Only corner point sub-label IDs are handled by this provider.
      return aLabel.getSubLabelID() instanceof TLinCGRSGridCornerPointSubLabelID;
    }

    @Override
    protected double getModelOffset(TLspLabelID aLabel, double aScale) {
      if (aLabel.getSubLabelID() instanceof TLinCGRSGridCornerPointSubLabelID) {
        // Corner point labels get a model offset of 0.0001 when the scale is above 0.0001, and
        // 0.01 otherwise. Example: scale 0.001 gives 0.0001, and scale 0.00005 gives 0.01.
        return aScale > 0.0001 ? 0.0001 : 0.01;
      }
      return super.getModelOffset(aLabel, aScale);
    }

    @Override
    protected ELinInterCardinalDirection getLocation(TLspLabelID aLabel) {
      if (aLabel.getSubLabelID() instanceof TLinCGRSGridCornerPointSubLabelID) {
        TLinCGRSGridCornerPointSubLabelID subLabelID = (TLinCGRSGridCornerPointSubLabelID) aLabel.getSubLabelID();
        // The side of the corner on which the label is placed is the direction stored when the ID
        // was created in addCornerPointLabels.
        return subLabelID.getLocation();
      }
      return super.getLocation(aLabel);
    }
  }

  /**
   * Location provider for {@link TLinCGRSGridCornerLineSubLabelID corner line} labels.
   */
  private static class CornerLineLocationProvider extends TLinCornerLineLabelLocationProvider {
    public CornerLineLocationProvider(TLinLabelSettings aLabelSettings) {
      super(aLabelSettings);
    }

    @Override
    protected boolean isValidLabel(TLspLabelID aLabel) {
      return aLabel.getSubLabelID() instanceof TLinCGRSGridCornerLineSubLabelID;
    }

    @Override
    protected ELinCardinalDirection getLocation(Object aSubLabelID) {
      if (aSubLabelID instanceof TLinCGRSGridCornerLineSubLabelID) {
        TLinCGRSGridCornerLineSubLabelID subLabelID = (TLinCGRSGridCornerLineSubLabelID) aSubLabelID;
        // Returns the cardinal side chosen in addCornerLineLabels; any other sub-label type is
        // rejected with an exception, and isValidLabel filters such labels out.
        return subLabelID.getLocation();
      }
      throw new IllegalArgumentException("Unknown sublabelID : " + aSubLabelID);
    }
  }

}
