/*
 * Builds the labels for a GARS grid in a Lightspeed view and answers the painter's per-label
 * questions about styles, text, placement algorithm and priority. getLabels looks up the scale
 * range for the current view scale; for each grid data object it handles the 30-minute cell,
 * 15-minute quadrant and 5-minute keypad levels in turn. Depending on whether the next used style
 * target is visible, a level gets either square midpoint labels or corner point plus corner line
 * labels. Each label pairs a style target provider that wraps the geometry with a sublabel ID, and
 * the later callbacks dispatch on that ID's class. All style lookups go through the shared
 * scale-based style support at the context's scale in meters.
 */
package com.luciad.internal.view.lightspeed.painter.grid.gars;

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
import com.luciad.internal.view.map.gars.ELinGARSLevel;
import com.luciad.internal.view.map.gars.TLinGARSGridCornerLineSubLabelID;
import com.luciad.internal.view.map.gars.TLinGARSGridCornerPointSubLabelID;
import com.luciad.internal.view.map.gars.TLinGARSGridData;
import com.luciad.internal.view.map.gars.TLinGARSGridLabelUtil;
import com.luciad.internal.view.map.gars.TLinGARSGridLine;
import com.luciad.internal.view.map.gars.TLinGARSGridLineSubLabelID;
import com.luciad.internal.view.map.gars.TLinGARSGridPoint;
import com.luciad.internal.view.map.gars.TLinGARSGridSquareSubLabelID;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider.GridStyleTarget;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.grid.ELinGridLabelOrientation;
import com.luciad.internal.view.map.grid.ELinGridLabelPosition;
import com.luciad.internal.view.map.grid.ELinGridPaintRepresentation;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.model.ILcdModelReference;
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

public class GarsGridLabelProvider extends ALinGridLabelProvider {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(GarsGridLabelProvider.class);

  /**
   * Each of the two line-capable levels gives its line and corner line labels the base value and
   * its other labels base + 1; every keypad label gets one value; any other level gets the
   * default.
   */
  private static final int CELLS_LINE_PRIORITY = 5;
  private static final int QUADRANTS_LINE_PRIORITY = 10;
  private static final int KEYPADS_PRIORITY = 20;
  private static final int DEFAULT_PRIORITY = 80;

  /**
   * Maps a view scale to a scale range identifier and a style target plus scale to style info;
   * both the label selection and every per-label callback depend on it.
   */
  private final TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> scaleBasedStyleSupport;
  private final TLinGARSGridStyleTargetProvider styleTargetProvider;
  /**
   * One instance serves every label; its text is resolved from each label's sublabel ID at call
   * time.
   */
  private final ALspStyle labelTextStyle = new GridLabelTextStyle();
  /**
   * A single algorithm is reused for all corner point labels; 3 is handed to the location provider
   * as its grid offset.
   */
  private final ALspDiscreteLabelingAlgorithm cornerPointLabelingAlgorithm = new TLspLabelingAlgorithm(new CornerPointLocationProvider(3));

  /**
   * Both collaborators are stored as given and dereferenced on later calls; they are not checked
   * here.
   */
  public GarsGridLabelProvider(TLinScaleBasedStyleSupport<TLinGARSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aStyleSupport, TLinGARSGridStyleTargetProvider aStyleTargetProvider) {
    scaleBasedStyleSupport = aStyleSupport;
    styleTargetProvider = aStyleTargetProvider;
  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> getLabels(Collection<Object> aObjects, ILcdModelReference aModelReference, TLspContext aContext) {
    TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget> scaleRange = this.getScaleRange(aContext);
    // Without a scale range for the current scale, no label of any level is produced.
    if (scaleRange == null) {
      return Collections.emptyList();
    }

    Collection<TLcdPair<ALspStyleTargetProvider, Object>> labels = new ArrayList<>();

    for (Object object : aObjects) {
      // Objects of any other type are skipped without a label.
      if (object instanceof TLinGARSGridData) {
        TLinGARSGridData gridData = (TLinGARSGridData) object;

        // The levels are added from coarse to fine, and each one decides on its own whether and
        // how it is labelled.
        this.addLabelsForLevel(ELinGARSLevel.CELLS_30_MINUTES, scaleRange, gridData, labels);
        this.addLabelsForLevel(ELinGARSLevel.QUADRANTS_15_MINUTES, scaleRange, gridData, labels);
        this.addLabelsForLevel(ELinGARSLevel.KEYPADS_5_MINUTES, scaleRange, gridData, labels);
      }
    }

    return labels;
  }

  /**
   * Chooses which labels one level gets at the current scale, or none at all.
   */
  private void addLabelsForLevel(ELinGARSLevel aLevel, TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget> aScaleRange, TLinGARSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    GridStyleTarget labelStyleTargetX = styleTargetProvider.getStyleTarget(aLevel, ELinGridPaintRepresentation.LABEL, ELinGridAxis.X);
    GridStyleTarget labelStyleTargetY = styleTargetProvider.getStyleTarget(aLevel, ELinGridPaintRepresentation.LABEL, ELinGridAxis.Y);

    // The X-axis label target wins when visible; the Y-axis one is used only if X is hidden; if
    // neither is visible the level gets no labels.
    GridStyleTarget labelStyleTarget = aScaleRange.isVisible(labelStyleTargetX) ? labelStyleTargetX : aScaleRange.isVisible(labelStyleTargetY) ? labelStyleTargetY : null;
    if (labelStyleTarget == null) {
      return;
    }

    // If the style target that follows in the style support is hidden at this scale, each square
    // gets one label at its midpoint; if it is visible, labels go to the square corners and the
    // line segments instead.
    TLinGARSGridStyleTargetProvider.GridStyleTarget nextLabelStyleTarget = scaleBasedStyleSupport.getNextUsedStyleTarget(labelStyleTarget);
    boolean nextVisible = aScaleRange.isVisible(nextLabelStyleTarget);

    if (!nextVisible) {
      this.addMidPointLabels(aLevel, aGridData, aLabels);
    } else {
      this.addCornerPointLabels(aLevel, aGridData, aLabels);
      this.addCornerLineLabels(aLevel, aGridData, aLabels);
    }
  }

  /**
   * Adds one label per grid square midpoint of the level, identified by level and coordinate.
   */
  private void addMidPointLabels(ELinGARSLevel aLevel, TLinGARSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    Collection<TLinGARSGridPoint> midPoints = aGridData.getGridSquareMidPoints(aLevel);
    LOGGER.trace(() -> "Adding " + midPoints.size() + " midpoint labels for level " + aLevel);
    for (TLinGARSGridPoint midPoint : midPoints) {
      // The ID gets its own lon/lat copy of the coordinate, while the provider wraps the midpoint
      // object itself.
      ILcdPoint gridCoordinate = new TLcdLonLatPoint(midPoint.getX(), midPoint.getY());
      TLinGARSGridSquareSubLabelID subLabelID = new TLinGARSGridSquareSubLabelID(aLevel, gridCoordinate);
      TLinSingleObjectStyleTargetProvider provider = new TLinSingleObjectStyleTargetProvider(midPoint);
      aLabels.add(new TLcdPair<>(provider, subLabelID));
    }
  }

  /**
   * Splits each grid line of the level into segments between crossings with this level's grid
   * lines and adds two corner labels at the start of every segment.
   */
  private void addCornerLineLabels(ELinGARSLevel aLevel, TLinGARSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    Collection<TLinGARSGridLine> gridLines = aGridData.getGridLines(aLevel, false);
    LOGGER.trace(() -> "Adding " + gridLines.size() + " corner labels for level " + aLevel);
    for (TLinGARSGridLine gridLine : gridLines) {
      //split the line into segments at each crossing with a grid line of this level
      ELinGARSLevel level = gridLine.getLevel();
      List<TLinGARSGridLine> splitLines = new ArrayList<>();
      int pointCount = gridLine.getPointCount();
      TLinGARSGridLine currentLine = new TLinGARSGridLine(level, gridLine.getAxis(), gridLine.getLineCoordinate());
      for (int i = 0; i < pointCount; i++) {
        ILcdPoint point = gridLine.getPoint(i);
        currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());
        // Lines on the Y axis run horizontally, so the coordinate along them is x; for X-axis
        // lines it is y.
        double value = gridLine.getAxis() == ELinGridAxis.Y ? point.getX() : point.getY();
        // The first point only opens the segment and is never tested as a split point.
        if (i == 0) {
          continue;
        }
        // When the point lies on a grid line of this level, the current segment ends there and a
        // new one starts at the same point. Example: points p0, p1, p2, p3 with only p2 on such a
        // line give segments [p0, p1, p2] and [p2, p3].
        if (aGridData.isValidGridLineLevel(aGridData.getGridLevel(value, gridLine.getAxis()), aLevel, gridLine.getAxis(), false)) {
          // A segment holding a single point is dropped rather than labelled.
          if (currentLine.getPointCount() > 1) {
            splitLines.add(currentLine);
          }
          currentLine = new TLinGARSGridLine(level, gridLine.getAxis(), gridLine.getLineCoordinate());
          currentLine.insert2DPoint(currentLine.getPointCount(), point.getX(), point.getY());
        }
      }

      // The trailing segment is kept only if it reached at least two points.
      if (currentLine.getPointCount() > 1) {
        splitLines.add(currentLine);
      }

      for (TLinGARSGridLine splitLine : splitLines) {
        TLinSingleObjectStyleTargetProvider provider = new TLinSingleObjectStyleTargetProvider(splitLine);
        try {
          ELinInterCardinalDirection sampleLocation1;
          ELinCardinalDirection location1;
          ELinInterCardinalDirection sampleLocation2;
          ELinCardinalDirection location2;
          if (splitLine.getAxis() == ELinGridAxis.Y) {
            //for horizontal lines, place corner label on line segment in north-east and south-east
            sampleLocation1 = ELinInterCardinalDirection.NE;
            location1 = ELinCardinalDirection.S;
            sampleLocation2 = ELinInterCardinalDirection.SE;
            location2 = ELinCardinalDirection.N;

          } else {
            //for vertical lines, place corner label on line segment in north-east and north-west
            sampleLocation1 = ELinInterCardinalDirection.NE;
            location1 = ELinCardinalDirection.W;
            sampleLocation2 = ELinInterCardinalDirection.NW;
            location2 = ELinCardinalDirection.E;
          }

          {
            // Both labels are sampled at the segment's first point, nudged diagonally into a
            // neighbouring square, while the cardinal location records on which side of the line
            // the label sits.
            ILcdPoint coordinate = offsetCoordinate(sampleLocation1, splitLine.getPoint(0).getX(), splitLine.getPoint(0).getY());
            TLinGARSGridCornerLineSubLabelID subLabelID = new TLinGARSGridCornerLineSubLabelID(aLevel, coordinate, location1);
            TLcdPair<ALspStyleTargetProvider, Object> label1 = new TLcdPair<>(provider, subLabelID);

            ILcdPoint coordinate2 = offsetCoordinate(sampleLocation2, splitLine.getPoint(0).getX(), splitLine.getPoint(0).getY());
            TLinGARSGridCornerLineSubLabelID subLabelID2 = new TLinGARSGridCornerLineSubLabelID(aLevel, coordinate2, location2);
            TLcdPair<ALspStyleTargetProvider, Object> label2 = new TLcdPair<>(provider, subLabelID2);
            // The labels are added only after both were built, so an out-of-bounds exception skips
            // the segment's pair as a whole.
            aLabels.add(label1);
            aLabels.add(label2);
          }

        } catch (TLcdOutOfBoundsException e) {
          //ignore - points would be out of model bounds
        }
      }
    }
  }

  /**
   * Adds, for every grid point of the level, one corner label per value of
   * ELinInterCardinalDirection, each naming the square lying in that direction.
   */
  private void addCornerPointLabels(ELinGARSLevel aLevel, TLinGARSGridData aGridData, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aLabels) {
    Collection<TLinGARSGridPoint> gridPoints = aGridData.getGridPoints(aLevel);
    LOGGER.trace(() -> "Adding " + gridPoints.size() + " corner point labels (X+Y) for level " + aLevel);
    for (TLinGARSGridPoint gridPoint : gridPoints) {
      for (ELinInterCardinalDirection location : ELinInterCardinalDirection.values()) {
        try {
          // The nudge moves the coordinate just inside the square in that direction, so the ID
          // points at that square and not at the shared corner.
          ILcdPoint gridCoordinate = offsetCoordinate(location, gridPoint.getX(), gridPoint.getY());
          TLinGARSGridCornerPointSubLabelID subLabelID = new TLinGARSGridCornerPointSubLabelID(aLevel, gridCoordinate, location);
          // Each label gets its own provider, though every provider for one point wraps the same
          // grid point object.
          TLinSingleObjectStyleTargetProvider provider = new TLinSingleObjectStyleTargetProvider(gridPoint);
          aLabels.add(new TLcdPair<>(provider, subLabelID));
        } catch (TLcdOutOfBoundsException e) {
          //ignore - points would be out of model bounds
        }
      }
    }
  }

  /**
   * Moves a lon/lat coordinate by 5e-6 degrees on each axis toward the given diagonal. Example: NE
   * from (10.5, 20.25) gives (10.500005, 20.250005); SW gives (10.499995, 20.249995).
   */
  private ILcdPoint offsetCoordinate(ELinInterCardinalDirection aDirection, double aLon, double aLat) throws TLcdOutOfBoundsException {
    double lon = aLon;
    double lat = aLat;
    // Shift the coordinate slightly towards the given direction
    double delta = 5e-6;
    // Directions outside the four listed cases leave the longitude unchanged.
    switch (aDirection) {
      case NE:
      case SE:
        lon += delta;
        break;
      case NW:
      case SW:
        lon -= delta;
        break;
    }

    switch (aDirection) {
      case NE:
      case NW:
        lat += delta;
        break;
      // Every direction except NE and NW moves the latitude south.
      default:
        lat -= delta;
        break;
    }
    return new TLcdLonLatPoint(lon, lat);
  }

  /**
   * Returns null when the style support has no range for the current scale, which makes getLabels
   * return an empty result.
   */
  private TLinScaleRangeIdentifier<TLinGARSGridStyleTargetProvider.GridStyleTarget> getScaleRange(TLspContext aContext) {
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return scaleBasedStyleSupport.getScaleRangeIdentifier(scale);
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aSublabelID, TLspContext aContext) {
    TLinGARSGridStyleTargetProvider.GridStyleTarget styleTarget = TLinGARSGridLabelUtil.getLabelStyleTarget(aSublabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    // A null result means there are no styles for this label at this scale and is returned
    // unchanged; otherwise the shared text style is appended last.
    List<ALspStyle> styles = TLinGridStyleUtil.retrieveStyles(scaleBasedStyleSupport, styleTarget, scale);

    if (styles != null) {
      styles.add(labelTextStyle);
    }

    return styles;
  }

  @Override
  public String getGroup(Object aSublabelID, TLspContext aContext) {
    // Every label of this provider is put in the same group.
    return "defaultGridGroup";
  }

  @Override
  public ALspDiscreteLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    Object subLabelID = aLabel.getSubLabelID();

    if (subLabelID instanceof TLinGARSGridCornerPointSubLabelID) {
      return cornerPointLabelingAlgorithm;
    } else if (subLabelID instanceof TLinGARSGridCornerLineSubLabelID) {
      return getCornerLineAlgorithm(subLabelID, aContext);
    } else if (subLabelID instanceof TLinGARSGridLineSubLabelID) {
      return getLineAlgorithm(subLabelID, aContext);
    } else if (subLabelID instanceof TLinGARSGridSquareSubLabelID) {
      TLinLabelSettings labelSettings = createLabelSettings(subLabelID, aContext);
      return getMiddleOfBoundsAlgorithm(false, labelSettings);
    } else
      return null;
  }

  @Override
  public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    Object sublabelID = aLabel.getSubLabelID();
    // The level comes from the label's style target. Example: a quadrant corner line label gives
    // 10, a quadrant corner point label 11, and any keypad label 20.
    ELinGARSLevel gridLevel = TLinGARSGridLabelUtil.getLabelStyleTarget(sublabelID, styleTargetProvider).getGARSLevel();
    switch (gridLevel) {
      case CELLS_30_MINUTES:
        return sublabelID instanceof TLinGARSGridCornerLineSubLabelID || sublabelID instanceof TLinGARSGridLineSubLabelID ? CELLS_LINE_PRIORITY : CELLS_LINE_PRIORITY + 1;
      case QUADRANTS_15_MINUTES:
        return sublabelID instanceof TLinGARSGridCornerLineSubLabelID || sublabelID instanceof TLinGARSGridLineSubLabelID ? QUADRANTS_LINE_PRIORITY : QUADRANTS_LINE_PRIORITY + 1;
      case KEYPADS_5_MINUTES:
        return KEYPADS_PRIORITY;
      default:
        return DEFAULT_PRIORITY;
    }
  }

  @Override
  protected TLinGridStyleInfo getStyleInfo(Object aSubLabelID, TLspContext aContext) {
    TLinGARSGridStyleTargetProvider.GridStyleTarget labelStyleTarget = TLinGARSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return scaleBasedStyleSupport.getStyleInfo(labelStyleTarget, scale);
  }

  @Override
  protected TLinCornerLineLabelLocationProvider createCornerLineLabelLocationProvider(TLinLabelSettings aLabelSettings) {
    return new CornerLineLocationProvider(aLabelSettings);
  }

  /**
   * Produces a single-line text per label from its sublabel ID and the format string of its style
   * target at the current scale.
   */
  private class GridLabelTextStyle extends ALspLabelTextProviderStyle {

    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      String format = getLabelFormat(aSubLabelID, aContext);
      // The format may be null when no style info applies; it is passed on to the label utility as
      // is.
      return new String[]{TLinGARSGridLabelUtil.getLabelString(aSubLabelID, format)};
    }

    private String getLabelFormat(Object aSubLabelID, TLspContext aContext) {
      GridStyleTarget labelStyleTarget = TLinGARSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
      return getFormatString(labelStyleTarget, aContext);
    }
  }

  /**
   * Yields null when the target has no style info at the context's scale.
   */
  private String getFormatString(GridStyleTarget aLabelStyleTarget, TLspContext aContext) {
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    TLinGridStyleInfo styleInfo = scaleBasedStyleSupport.getStyleInfo(aLabelStyleTarget, scale);
    return styleInfo == null ? null : styleInfo.getFormatString();
  }

  private TLinLabelSettings createLabelSettings(Object aSubLabelID, TLspContext aContext) {
    GridStyleTarget labelStyleTarget = TLinGARSGridLabelUtil.getLabelStyleTarget(aSubLabelID, styleTargetProvider);
    double scale = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    TLinGridStyleInfo styleInfo = scaleBasedStyleSupport.getStyleInfo(labelStyleTarget, scale);

    // Without style info, the fallback settings are horizontal labels placed west and south, above
    // or to the left of the line, with 2 and zeros for the remaining values.
    return styleInfo != null ?
           styleInfo.createLabelSettings() :
           new TLinLabelSettings(ELinGridLabelOrientation.HORIZONTAL, ELinGridLabelPosition.WEST_AND_SOUTH, ELinGridLabelLinePosition.ABOVE_OR_LEFT, 2, 0, 0, 0, 0);
  }

  /**
   * Places corner point labels; only corner point sublabel IDs are accepted, and each one supplies
   * its own diagonal direction.
   */
  private static class CornerPointLocationProvider extends TLinCornerPointLabelLocationProvider {

    public CornerPointLocationProvider(double aGridOffset) {
      super(aGridOffset);
    }

    @Override
    protected boolean isValidLabel(TLspLabelID aLabel) {
      return aLabel.getSubLabelID() instanceof TLinGARSGridCornerPointSubLabelID;
    }

    @Override
    protected double getModelOffset(TLspLabelID aLabel, double aScale) {
      if (aLabel.getSubLabelID() instanceof TLinGARSGridCornerPointSubLabelID) {
        // Scales above 0.0001 use an offset of 0.0001, and any smaller scale uses 0.01. Example:
        // 0.001 gives 0.0001; 0.00005 gives 0.01.
        return aScale > 0.0001 ? 0.0001 : 0.01;
      } else {
        return super.getModelOffset(aLabel, aScale);
      }
    }

    @Override
    protected ELinInterCardinalDirection getLocation(TLspLabelID aLabel) {
      if (aLabel.getSubLabelID() instanceof TLinGARSGridCornerPointSubLabelID) {
        TLinGARSGridCornerPointSubLabelID subLabelID = (TLinGARSGridCornerPointSubLabelID) aLabel.getSubLabelID();
        return subLabelID.getLocation();
      } else {
        return super.getLocation(aLabel);
      }
    }
  }

  /**
   * Places corner line labels on the side named in their sublabel ID.
   */
  private static class CornerLineLocationProvider extends TLinCornerLineLabelLocationProvider {

    public CornerLineLocationProvider(TLinLabelSettings aLabelSettings) {
      super(aLabelSettings);
    }

    @Override
    protected boolean isValidLabel(TLspLabelID aLabel) {
      return aLabel.getSubLabelID() instanceof TLinGARSGridCornerLineSubLabelID;
    }

    @Override
    protected ELinCardinalDirection getLocation(Object aSubLabelID) {
      if (aSubLabelID instanceof TLinGARSGridCornerLineSubLabelID) {
        TLinGARSGridCornerLineSubLabelID subLabelID = (TLinGARSGridCornerLineSubLabelID) aSubLabelID;
        return subLabelID.getLocation();
      } else {
        // Any other ID is rejected with an exception instead of getting a default side.
        throw new IllegalArgumentException("Unknown sublabelID : " + aSubLabelID);
      }
    }
  }
}
