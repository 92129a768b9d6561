/*
 * Builds grid-line labels from query results and answers the label painter's styling, placement
 * and priority queries for them. For each axis, createStyleEntries checks that styleStore has a
 * level at the current view scale and that the axis is enabled. It then runs every configured
 * level index through addLabelsAt, which pairs each candidate element with a RenderParams
 * sub-label. getStyles, getPriority and resolveAnchor later turn such an anchor back into a
 * QueryContext through QueryAccessor and read settings or priorities for it. getStyles derives
 * scale with computeScale from the view transformation, while resolveAnchor uses the metric scale
 * instead.
 */
package com.luciad.internal.view.grid.format;

import com.luciad.internal.view.grid.axis.Axis;
import com.luciad.internal.view.grid.query.QueryAccessor;
import com.luciad.internal.view.grid.query.QueryConfig;
import com.luciad.internal.view.grid.query.QueryContext;
import com.luciad.internal.view.grid.query.QueryElement;
import com.luciad.internal.view.grid.query.QueryResult;
import com.luciad.internal.view.grid.query.RenderParams;
import com.luciad.internal.view.grid.scale.ScaleDependentMap;
import com.luciad.internal.view.grid.scale.ScaleDependentValue;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.label.location.CornerLineLocationProvider;
import com.luciad.internal.view.label.location.LabelConfig;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.internal.view.label.location.LabelStyles;
import com.luciad.internal.view.label.location.LocationProviderBase;
import com.luciad.internal.view.style.SingleObjectStyleTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>Layouts a collection of {@link QueryResult}.</p>
 * <p>Creates one label per visible grid line.</p>
 */
public class GridStyleProvider extends LocationProviderBase {
  final private ScaleDependentMap<QueryContext, LabelStyleSettings> styleStore;
  final QueryConfig gridContext;

  /**
   * Appended to every non-null style list that getStyles returns; it is given this provider.
   */
  private final ALspStyle gridOverlayStyle = new GridOverlayStyle(this);

  public GridStyleProvider(ScaleDependentMap<QueryContext, LabelStyleSettings> styleStore, QueryConfig gridContext) {
    this.styleStore = styleStore;
    this.gridContext = gridContext;

  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> createStyleEntries(Collection<Object> objects, ILcdModelReference modelRef, TLspContext layerViewRef) {
    List<TLcdPair<ALspStyleTargetProvider, Object>> result = new ArrayList<>();

    for (Object object : objects) {
      if (object instanceof QueryResult) {
        QueryResult queryResult = (QueryResult) object;

        // Both axes are examined for each result, so one result may yield labels along both.
        for (Axis axis : Axis.values()) {
          ScaleDependentValue<QueryContext> level = getGridLevel(layerViewRef, axis);
          // A null level means styleStore has no entry at the current scale for this axis, so that
          // axis gets no labels at all.
          if (level != null && gridContext.isEnabled(axis)) {
            int levelCount = gridContext.getLevelCount(axis);
            for (int levelIndex = 0; levelIndex < levelCount; levelIndex++) {
              addLabelsAt(levelIndex, axis, level, queryResult, modelRef, result);
            }
          }
        }
      }
    }

    return result;
  }

  private void addLabelsAt(int gridLevelIndex,
                           final Axis axis,
                           final ScaleDependentValue<QueryContext> level,
                           final QueryResult queryResult,
                           final ILcdModelReference modelRef,
                           final Collection<TLcdPair<ALspStyleTargetProvider, Object>> result) {

    // Each level index maps to a level value; levels whose value falls outside the current range
    // are skipped before any candidate search.
    double gridLevelScale = gridContext.getLevelValue(gridLevelIndex, axis);

    if (!QueryAccessor.isWithinRange(gridLevelScale, axis, level, gridContext)) {
      return;
    }

    for (QueryElement match : queryResult.findCandidates(gridLevelScale, true, axis)) {
      // The RenderParams becomes the sub-label id, which getPlacement later checks for and
      // getPriority resolves back to a context.
      RenderParams renderParams = new RenderParams(gridLevelScale, match.getMinScale(), match.getMaxScale(), match.getAxis());
      // Each candidate gets its own target, so every matched element produces one label entry.
      SingleObjectStyleTargetProvider styleTargets = new SingleObjectStyleTargetProvider(match, modelRef);
      result.add(new TLcdPair<ALspStyleTargetProvider, Object>(styleTargets, renderParams));
    }
  }

  private ScaleDependentValue<QueryContext> getGridLevel(TLspContext layerViewRef, Axis axis) {
    double hscale = computeScale(layerViewRef, axis);
    return styleStore.getAt(hscale);
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object anchor, TLspContext layerView) {
    // Scale is computed for the context's own axis, so horizontal and vertical labels can get
    // different settings at the same zoom.
    QueryContext context = QueryAccessor.toContext(anchor, gridContext);
    double modelScale = computeScale(layerView, context.getAxis());
    List labelStyles = LabelStyles.collectStyles(styleStore, context, modelScale);

    // A null list is returned as is, without the overlay style.
    if (labelStyles != null) {
      labelStyles.add(gridOverlayStyle);
    }
    return labelStyles;
  }

  /**
   * Divides the axis's horizontal or vertical unit by the transformation scale; for example, a
   * unit of 1.0 and a scale of 0.001 give 1000.
   */
  private double computeScale(TLspContext layerViewRef, Axis axis) {
    double modelScale = axis == Axis.HORIZONTAL ? layerViewRef.getViewXYZWorldTransformation().getHorizontalUnit() : layerViewRef.getViewXYZWorldTransformation().getVerticalUnit();
    modelScale = modelScale / layerViewRef.getViewXYZWorldTransformation().getScale();
    return modelScale;
  }

  @Override
  public String getDeclutterGroup(Object anchor, TLspContext layerViewRef) {
    // A fixed group name puts every grid label into one declutter group.
    return "defaultGridGroup";
  }


  @Override
  public AbstractLabelPlacer getPlacement(TLspLabelID label, TLspPaintState labelStyle, TLspContext layerViewRef) {
    Object key = label.getSubLabelID();
    // Only labels whose sub-label id is a RenderParams get a placer; other ids get null.
    if (key instanceof RenderParams) {
      return createLabelPlacer(key, layerViewRef);
    } else {
      return null;
    }
  }

  @Override
  public int getPriority(TLspLabelID label, TLspPaintState labelStyle, TLspContext layerViewRef) {
    // Priority depends only on the level value and axis of the resolved context, so labels of the
    // same level on the same axis share a priority.
    QueryContext context = QueryAccessor.toContext(label.getSubLabelID(), gridContext);
    double level = context.getValue();
    Axis axis = context.getAxis();
    return gridContext.getPriority(level, axis);
  }

  @Override
  protected LabelStyleSettings resolveAnchor(Object anchor, TLspContext layerViewRef) {
    QueryContext context = QueryAccessor.toContext(anchor, gridContext);
    // Uses the view's metric scale rather than computeScale, unlike getStyles.
    double modelScale = ViewScaleUtils.getMetricScale(layerViewRef);
    return styleStore.get(context, modelScale);
  }

  @Override
  protected CornerLineLocationProvider createProvider(LabelConfig labelConfig) {
    throw new UnsupportedOperationException();
  }

  private Format getFormat(QueryContext context, TLspContext layerViewRef) {
    double modelScale = context.getAxis() == Axis.HORIZONTAL ? layerViewRef.getViewXYZWorldTransformation().getHorizontalUnit() : layerViewRef.getViewXYZWorldTransformation().getVerticalUnit();
    LabelStyleSettings labelStyleSettings = styleStore.get(context, modelScale);
    return labelStyleSettings == null ? null : labelStyleSettings.getFormat();
  }
}
