/*
 * Builds the label and grid-line style entries for grid elements, then answers the view's later
 * per-label questions about styles, placement and priority. createStyleEntries takes a snapshot of
 * the shared gridStore at the view's metric scale. For each StyledElement it adds edge labels for
 * levels 1 and 2 and line segments for levels 3 to 8. Each entry pairs a single-object target with
 * a key object: a GridTextKey, CoordinateLabelKey, SublabelKey or GridLineKey. Those keys come
 * back as label sub-IDs, and getPlacement and getPriority branch on their type, while the style
 * and settings lookups query gridStore again at the current scale.
 */
package com.luciad.internal.view.gridlabel;

import com.luciad.internal.view.gridmodel.element.CoordinateLabelKey;
import com.luciad.internal.view.gridmodel.element.GridLevel;
import com.luciad.internal.view.gridmodel.element.GridLineKey;
import com.luciad.internal.view.gridmodel.element.GridPoint;
import com.luciad.internal.view.gridmodel.element.GridSegment;
import com.luciad.internal.view.gridmodel.element.GridTextKey;
import com.luciad.internal.view.gridmodel.element.StyleKey;
import com.luciad.internal.view.gridmodel.element.StyleKeys;
import com.luciad.internal.view.gridmodel.element.StyledElement;
import com.luciad.internal.view.gridmodel.element.SublabelKey;
import com.luciad.internal.view.gridmodel.element.TargetKeyResolver;
import com.luciad.internal.view.gridmodel.scale.ScaleDependentMap;
import com.luciad.internal.view.gridmodel.scale.ScaleSnapshot;
import com.luciad.internal.view.gridmodel.settings.LabelAlignment;
import com.luciad.internal.view.gridmodel.settings.LabelLayout;
import com.luciad.internal.view.gridmodel.settings.LabelPosition;
import com.luciad.internal.view.gridmodel.settings.Orientation;
import com.luciad.internal.view.gridmodel.settings.Quadrant;
import com.luciad.internal.view.gridmodel.settings.SublabelPlacement;
import com.luciad.internal.view.gridmodel.settings.VisualizationType;
import com.luciad.internal.view.label.location.CornerLineLocationProvider;
import com.luciad.internal.view.label.location.LabelConfig;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.internal.view.label.location.LabelStyles;
import com.luciad.internal.view.label.location.LocationProviderBase;
import com.luciad.internal.view.style.SingleObjectStyleTargetProvider;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.InvalidCoordinateException;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.label.placement.PlacementStrategy;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.map.CoordinateFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GridLabelProvider extends LocationProviderBase {

  /**
   * Extra text indicating the latitude/longitude of the different sides of the grid lines.
   */
  public static boolean includeSublabels = true;

  // TLspLabelID priorities per grid level
  private static final int labelPriorityLevel1 = 5;
  /**
   * Coarser levels get smaller numbers; levels 1 and 2 also use value + 1 for some key types in
   * getPriority.
   */
  private static final int labelPriorityLevel2 = 10;
  private static final int labelPriorityLevel3 = 20;
  private static final int labelPriorityLevel4 = 30;
  private static final int labelPriorityLevel5 = 40;
  private static final int labelPriorityLevel6 = 50;
  private static final int labelPriorityLevel7 = 60;
  private static final int labelPriorityLevel8 = 70;
  /**
   * Returned by getPriority only for a level not matched by its switch.
   */
  private static final int defaultLabelPriority = 80;

  /**
   * Maps style keys to label settings per scale; it is read as a whole snapshot, as single values
   * at a scale, and for linked keys.
   */
  private final ScaleDependentMap<StyleKey, LabelStyleSettings> gridStore;
  /**
   * Package-visible so GridTextProvider can convert anchor keys to style keys with it.
   */
  final TargetKeyResolver gridModel;
  /**
   * One shared instance, appended to every non-null list returned by getStyles; it receives this
   * so it can call back into getGridName.
   */
  private final ALspStyle textStyle = new GridTextProvider(this);
  /**
   * A single placer shared by all coordinate labels; its MarkerScaleStyle only locates
   * CoordinateLabelKey sub-IDs.
   */
  private final AbstractLabelPlacer labelPlacer = new PlacementStrategy(new MarkerScaleStyle(3.0));

  public GridLabelProvider(ScaleDependentMap<StyleKey, LabelStyleSettings> store, TargetKeyResolver model) {
    gridStore = store;
    gridModel = model;
  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> createStyleEntries(
          Collection<Object> aObjects, ILcdModelReference aModelReference,
          TLspContext aLayerViewRef) {
    ScaleSnapshot<StyleKey> aGridAtScale = getGridAtScale(aLayerViewRef);
    // With no grid defined at this scale, nothing is styled for any of the objects.
    if (aGridAtScale == null) {
      return Collections.emptyList();
    }

    List<TLcdPair<ALspStyleTargetProvider, Object>> properties = new ArrayList<TLcdPair<ALspStyleTargetProvider, Object>>();
    for (Object object : aObjects) {
      // Objects that are not StyledElement are skipped without adding entries.
      if (object instanceof StyledElement) {
        StyledElement element = (StyledElement) object;

        //text
        addEdgeLabels(GridLevel.LEVEL_1, aGridAtScale, element, properties);
        addEdgeLabels(GridLevel.LEVEL_2, aGridAtScale, element, properties);

        //grid lines
        addGridLines(GridLevel.LEVEL_3, aGridAtScale, element, properties);
        addGridLines(GridLevel.LEVEL_4, aGridAtScale, element, properties);
        addGridLines(GridLevel.LEVEL_5, aGridAtScale, element, properties);
        addGridLines(GridLevel.LEVEL_6, aGridAtScale, element, properties);
        addGridLines(GridLevel.LEVEL_7, aGridAtScale, element, properties);
        addGridLines(GridLevel.LEVEL_8, aGridAtScale, element, properties);
      }
    }
    return properties;
  }

  /**
   * Adds a text or coordinate label (single or multiple) to the provided target collection.
   */
  private void addEdgeLabels(GridLevel type, ScaleSnapshot<StyleKey> aGridAtScale, StyledElement aElement, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aTarget) {
    //check if type of grid is visible
    // if so add horizontal/vertical labels
    StyleKey horizontalKey = gridModel.resolveKey(type, VisualizationType.GRID, Orientation.HORIZONTAL);
    StyleKey verticalKey = gridModel.resolveKey(type, VisualizationType.GRID, Orientation.VERTICAL);

    //use the key for the visible one
    StyleKey gridKey = aGridAtScale.isVisible(horizontalKey) ? horizontalKey : aGridAtScale.isVisible(verticalKey) ? verticalKey : null;
    if (gridKey == null) {
      return;
    }

    StyleKey linkedKey = (StyleKey) gridStore.getLinkedKey(gridKey);
    // A visible linked key switches from one text label per text point to coordinate labels at the
    // anchor points, plus sublabels when includeSublabels is set.
    if (aGridAtScale.isVisible(linkedKey)) {
      addCoordinateLabels(type, aElement, aTarget);
      if (includeSublabels) {
        //also add sub labels
        addSegmentLabels(type, aElement, aTarget);
      }
    } else {
      addTextLabels(type, aElement, aTarget);
    }
  }

  /**
   * Add grid lines if the grid is visible at the provided type
   */
  private void addGridLines(GridLevel type, ScaleSnapshot<StyleKey> aGridAtScale, StyledElement aElement, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aTarget) {
    // Check if there is a horizontal or vertical grid key visible for the target type. If so, add a grid label.
    StyleKey horizontalKey = gridModel.resolveKey(type, VisualizationType.GRID, Orientation.HORIZONTAL);
    StyleKey verticalKey = gridModel.resolveKey(type, VisualizationType.GRID, Orientation.VERTICAL);
    // The same visibility test as in addEdgeLabels, but either orientation being visible is
    // enough.
    if (!aGridAtScale.isVisible(horizontalKey) && !aGridAtScale.isVisible(verticalKey)) {
      return;// neither the horizontal nor the vertical grid line is visible
    }

    Collection<GridSegment> segments = aElement.getSegments(type, true);
    for (GridSegment segment : segments) {
      // The key holds only level, kind and orientation, so segments with equal attributes share
      // one style key while keeping separate targets.
      GridLineKey aStyle = new GridLineKey(type, segment.getKind(), segment.getOrientation());
      SingleObjectStyleTargetProvider aProvider = new SingleObjectStyleTargetProvider(segment);
      aTarget.add(new TLcdPair<ALspStyleTargetProvider, Object>(aProvider, aStyle));
    }
  }

  private void addTextLabels(GridLevel aType, StyledElement aElement, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aTarget) {
    Collection<GridPoint> aTextPoints = aElement.getTextPoints(aType);
    for (GridPoint aTextPoint : aTextPoints) {
      try {
        // The text is the point's own formatted longitude and latitude; a point outside the
        // latitude range gets no label.
        String labelText = formatLatLon(aTextPoint.getX(), aTextPoint.getY());
        GridTextKey aStyle = new GridTextKey(aType, labelText);

        //the style provider decides where the label goes
        SingleObjectStyleTargetProvider aProvider = new SingleObjectStyleTargetProvider(aTextPoint);

        aTarget.add(new TLcdPair<ALspStyleTargetProvider, Object>(aProvider, aStyle));
      } catch (InvalidCoordinateException e) {
        //thrown for latitudes outside [-90, 90]. There is no such label to add
      }
    }
  }

  /**
   * Adds section labels to the segments
   */
  private void addSegmentLabels(GridLevel aType, StyledElement aElement, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aTarget) {
    Collection<GridSegment> aSegments = aElement.getSegments(aType, false);

    for (GridSegment aSegment : aSegments) {
      //split the segment wherever it crosses a grid boundary

      GridLevel segmentType = aSegment.getLevel();

      // Each segment is cut into pieces at the grid boundaries it passes through. For example,
      // points p0 to p4 with only p2 on a boundary give [p0,p1,p2] and [p2,p3,p4], so the boundary
      // vertex ends one piece and starts the next.
      List<GridSegment> segments = new ArrayList<GridSegment>();
      int pointCount = aSegment.getPointCount();
      GridSegment lineSegment = new GridSegment(segmentType, aSegment.getOrientation(), aSegment.getKind());
      for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
        ILcdPoint point = aSegment.getPoint(pointIndex);

        // The point is appended before the boundary test so that a boundary vertex closes the
        // current piece.
        lineSegment.insert2DPoint(lineSegment.getPointCount(), point.getX(), point.getY());

        //does this line cross the boundary?
        double vertexPosition = aSegment.getOrientation() == Orientation.VERTICAL ? point.getY() : point.getX();
        // Index 0 is never tested, so a boundary at the first point does not start a piece that
        // holds only one point.
        if ((pointIndex != 0) && aElement.isOnBoundary(aElement.toGridCoordinate(vertexPosition, aSegment.getOrientation()), aType, aSegment.getOrientation(), false)) {

          // preceding segment crosses the border. Finalize it, and restart
          if (lineSegment.getPointCount() > 1) {
            segments.add(lineSegment);
          }
          lineSegment = new GridSegment(segmentType, aSegment.getOrientation(), aSegment.getKind());
          lineSegment.insert2DPoint(lineSegment.getPointCount(), point.getX(), point.getY());
        }
      }
      // If the last point lay on a boundary, the restarted piece holds only that point and is
      // dropped, as is a source segment with fewer than two points.
      if (lineSegment.getPointCount() > 1) {
        segments.add(lineSegment);
      }

      //Create labels on the edges of the segments we have created
      for (GridSegment segment : segments) {
        SingleObjectStyleTargetProvider aProvider = new SingleObjectStyleTargetProvider(segment);

        //add a label on either side of the first point
        try {
          Quadrant startAnchor;
          SublabelPlacement startAngle;
          Quadrant endAnchor;
          SublabelPlacement endAngle;
          // Vertical pieces get labels toward north-east and south-east of the point; horizontal
          // pieces get labels toward north-east and north-west.
          if (segment.getOrientation() == Orientation.VERTICAL) {
            startAnchor = Quadrant.NORTH_EAST;
            startAngle = SublabelPlacement.VERTICAL_NORTH;
            endAnchor = Quadrant.SOUTH_EAST;
            endAngle = SublabelPlacement.VERTICAL_SOUTH;
          } else {
            startAnchor = Quadrant.NORTH_EAST;
            startAngle = SublabelPlacement.HORIZONTAL_EAST;
            endAnchor = Quadrant.NORTH_WEST;
            endAngle = SublabelPlacement.HORIZONTAL_WEST;
          }

          // Both texts come from the piece's first point and differ only in the quadrant offset.
          // If either format throws, neither label is added for the piece.
          String startCoordinate = formatOffsetCoordinate(startAnchor, segment.getPoint(0).getX(), segment.getPoint(0).getY());
          SublabelKey aStartStyle = new SublabelKey(aType, startCoordinate, startAngle);
          String endCoordinate = formatOffsetCoordinate(endAnchor, segment.getPoint(0).getX(), segment.getPoint(0).getY());
          SublabelKey aEndStyle = new SublabelKey(aType, endCoordinate, endAngle);

          // Both entries share one target, so the two labels attach to the same piece and are told
          // apart only by their SublabelKey.
          aTarget.add(new TLcdPair<ALspStyleTargetProvider, Object>(aProvider, aStartStyle));
          aTarget.add(new TLcdPair<ALspStyleTargetProvider, Object>(aProvider, aEndStyle));
        } catch (InvalidCoordinateException e) {
          //thrown for latitudes outside [-90, 90]. There is no such label to add
        }
      }
    }
  }

  /**
   * Add coordinate labels to all anchor points
   */
  private void addCoordinateLabels(GridLevel type, StyledElement aElement, Collection<TLcdPair<ALspStyleTargetProvider, Object>> aTarget) {
    Collection<GridPoint> anchorPoints = aElement.getAnchorPoints(type);
    for (GridPoint aElement1 : anchorPoints) {

      // One label per Quadrant constant at every anchor point; a throw skips only that quadrant.
      for (Quadrant offset : Quadrant.values()) {
        try {
          // The text differs per quadrant only through the small offset applied in
          // formatOffsetCoordinate.
          String aText = formatOffsetCoordinate(offset, aElement1.getX(), aElement1.getY());
          CoordinateLabelKey aStyle = new CoordinateLabelKey(type, aText, offset);
          SingleObjectStyleTargetProvider aProvider = new SingleObjectStyleTargetProvider(aElement1);
          aTarget.add(new TLcdPair<ALspStyleTargetProvider, Object>(aProvider, aStyle));
        } catch (InvalidCoordinateException e) {
          //thrown for latitudes outside [-90, 90]. There is no such label to add
        }
      }
    }
  }

  /**
   * Formats an x,y coordinate and an offset indication
   */
  private static String formatOffsetCoordinate(Quadrant aTextLocation, double aX, double aY) throws InvalidCoordinateException {
    // Shift the point slightly towards the given quadrant
    double offset = 0.0000005;
    // Shifts the point by 0.0000005 toward the quadrant before formatting. For example, NORTH_EAST
    // at (4.0, 51.0) formats (4.0000005, 51.0000005). A point at latitude 90 with a northern
    // quadrant becomes 90.0000005 and throws, so that label is dropped. Any other constant only
    // lowers Y.
    switch (aTextLocation) {
      case NORTH_EAST:
        aX += offset;
        aY += offset;
        break;
      case SOUTH_EAST:
        aX += offset;
        aY -= offset;
        break;
      case SOUTH_WEST:
        aX -= offset;
        aY -= offset;
        break;
      case NORTH_WEST:
        aX -= offset;
        aY += offset;
        break;
      default:
        aY -= offset;
        break;
    }
    return formatLatLon(aX, aY);
  }

  private static String formatLatLon(double aLongitude, double aLatitude) throws InvalidCoordinateException {
    // The bounds are inclusive: exactly -90 or 90 is formatted, and only longitude is left
    // unchecked.
    if (aLatitude < -90 || aLatitude > 90) {
      throw new InvalidCoordinateException();
    }

    return CoordinateFormat.format(aLongitude, aLatitude, 4);
  }

  /**
   * @return the grid visible for the provided zoom level
   */
  private ScaleSnapshot<StyleKey> getGridAtScale(TLspContext aLayerViewRef) {
    double scale = ViewScaleUtils.getMetricScale(aLayerViewRef);
    // The snapshot answers visibility for this scale only, so a zoom change needs a new call.
    return gridStore.getAtScale(scale);
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aMappingKey, TLspContext aLayerViewRef) {
    StyleKey key = StyleKeys.toStyleKey(aMappingKey, gridModel);
    double scale = ViewScaleUtils.getMetricScale(aLayerViewRef);
    List<ALspStyle> styles = LabelStyles.collectStyles(gridStore, key, scale);
    // Always add the text style
    if (styles != null) {
      styles.add(textStyle);
    }
    return styles;
  }

  @Override
  public String getDeclutterGroup(Object aMappingKey, TLspContext aLayerViewRef) {
    //declutter the labels in one single group
    return "defaultGridGroup";
  }

  @Override
  public AbstractLabelPlacer getPlacement(TLspLabelID aMappingKey, TLspPaintState aStyle, TLspContext aPlaceableContext) {
    // The sub-label ID is the key object paired with a target in createStyleEntries; its runtime
    // type picks the placer.
    Object aAnchorPointMarker = aMappingKey.getSubLabelID();

    // A coordinate label
    if (aAnchorPointMarker instanceof CoordinateLabelKey) {
      return labelPlacer;
    }

    // A flipping marker label
    if (aAnchorPointMarker instanceof SublabelKey) {
      // Sublabel and grid-line keys use providers cached by the base class, while text keys get a
      // new location built from settings or the default.
      return getCachedLocation(aAnchorPointMarker, aPlaceableContext);
    }

    // A grid line label
    if (aAnchorPointMarker instanceof GridLineKey) {
      return getCachedBounds(aAnchorPointMarker, aPlaceableContext);
    }

    // A grid square label
    if (aAnchorPointMarker instanceof GridTextKey) {
      return createLocation(false, resolveAnchorKey(aAnchorPointMarker, aPlaceableContext));
    }

    //not something we can paint, we only define location for the sub labels and the markers
    return null;
  }

  @Override
  public int getPriority(TLspLabelID aAnchorKey, TLspPaintState aPlaceable, TLspContext aPlaceableContext) {
    Object aAnchorPointMarker = aAnchorKey.getSubLabelID();
    // Levels 1 and 2 give sublabel and grid-line keys the base value and other keys base + 1. For
    // example, a LEVEL_2 SublabelKey gets 10 and a LEVEL_2 CoordinateLabelKey gets 11. Levels 3 to
    // 8 ignore the key type.
    GridLevel type = StyleKeys.toStyleKey(aAnchorPointMarker, gridModel).getLevel();
    switch (type) {
      case LEVEL_1:
        return (aAnchorPointMarker instanceof SublabelKey) || (aAnchorPointMarker instanceof GridLineKey) ? labelPriorityLevel1 : labelPriorityLevel1 + 1;
      case LEVEL_2:
        return (aAnchorPointMarker instanceof SublabelKey) || (aAnchorPointMarker instanceof GridLineKey) ? labelPriorityLevel2 : labelPriorityLevel2 + 1;
      case LEVEL_3:
        return labelPriorityLevel3;
      case LEVEL_4:
        return labelPriorityLevel4;
      case LEVEL_5:
        return labelPriorityLevel5;
      case LEVEL_6:
        return labelPriorityLevel6;
      case LEVEL_7:
        return labelPriorityLevel7;
      case LEVEL_8:
        return labelPriorityLevel8;
    }
    return defaultLabelPriority;
  }

  @Override
  protected LabelStyleSettings resolveAnchor(Object aLabelKey, TLspContext aPlaceableContext) {
    StyleKey aLabelKey1 = StyleKeys.toStyleKey(aLabelKey, gridModel);
    double scale = ViewScaleUtils.getMetricScale(aPlaceableContext);
    // May return null when the key has no settings at this scale.
    return (LabelStyleSettings) gridStore.getValue(aLabelKey1, scale);
  }

  @Override
  protected CornerLineLocationProvider createProvider(LabelConfig aAnchor) {
    // The base class supplies the config; the returned painter locates only SublabelKey labels.
    return new SublabelPainter(aAnchor);
  }

  /**
   * Package-visible for GridTextProvider; returns null when the key has no settings at the
   * context's scale.
   */
  final String getGridName(StyleKey aMappingKey, TLspContext aPlaceableContext) {
    double scale = ViewScaleUtils.getMetricScale(aPlaceableContext);
    LabelStyleSettings settings = (LabelStyleSettings) gridStore.getValue(aMappingKey, scale);
    return settings == null ? null : settings.getLabel();
  }

  /**
   * Returns the label settings for the provided key, or default settings if there are none
   */
  private LabelConfig resolveAnchorKey(Object aAnchorPointKey, TLspContext aTile) {
    StyleKey aLabelKey = StyleKeys.toStyleKey(aAnchorPointKey, gridModel);
    double scale = ViewScaleUtils.getMetricScale(aTile);
    LabelStyleSettings anchors = (LabelStyleSettings) gridStore.getValue(aLabelKey, scale);
    // Falls back to a fixed default config when no settings exist for the key at this scale.
    return anchors != null ?
           anchors.toLinLabelSettings() :
           new LabelConfig(LabelAlignment.CENTER, LabelLayout.FIXED, LabelPosition.MIDDLE, 2.0, 0.0, 0.0, 0.0, 0.0);
  }
}
