/*
 * Produces the coordinate labels of an XY grid. For each data object and each axis the grid has,
 * it walks the spacing levels and adds one sublabel per line of every level that
 * TLinXYGridLabelUtil says to label in the current scale range. The styles, the labeling algorithm
 * and the priority of a label are all derived from its TLinXYGridLineSubLabelID. The style info is
 * looked up through the shared style support at the scale computed with the model reference that
 * getLabels stored, so getLabels must run before the other queries. Labeling algorithms are cached
 * per distinct label settings value.
 */
package com.luciad.internal.view.lightspeed.painter.grid.xy;

import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinLabelSettings;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleTargetProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinGridLabelLinePosition;
import com.luciad.internal.view.map.xy.TLinXYGridData;
import com.luciad.internal.view.map.xy.TLinXYGridLabelUtil;
import com.luciad.internal.view.map.xy.TLinXYGridLine;
import com.luciad.internal.view.map.xy.TLinXYGridLineSubLabelID;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil.GridStyleTarget;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.grid.TLspGridLineLabelLocationProvider;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Labels the lines of an XY grid with their coordinate: per axis, the lines of each spacing whose
 * labels the grid style shows at the current scale, placed and styled as the style says.
 */
public class XYLabelProvider implements ILinAdaptiveLabelProvider {

  /**
   * Same style support as XYGeometryProvider, so a label's style info comes from the same scale
   * intervals as its line.
   */
  private final TLinScaleBasedStyleSupport<GridStyleTarget, GridStyleInfo> styleSupport;
  private final TLinXYGridStyleTargetUtil styleTargetUtil;
  /**
   * Keyed by TLinLabelSettings equality; computeIfAbsent on this ConcurrentHashMap creates at most
   * one algorithm per distinct settings value.
   */
  private final Map<TLinLabelSettings, ILspLabelingAlgorithm> algorithms = new ConcurrentHashMap<>();
  /**
   * Written by getLabels and read by getStyleInfo; it is null before the first getLabels call.
   */
  private ILcdModelReference modelReference;

  public XYLabelProvider(TLinScaleBasedStyleSupport<GridStyleTarget, GridStyleInfo> aStyleSupport, TLinXYGridStyleTargetUtil aStyleTargetUtil) {
    styleSupport = aStyleSupport;
    styleTargetUtil = aStyleTargetUtil;
  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> getLabels(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext) {
    modelReference = aModelReference;
    Collection<TLcdPair<ALspStyleTargetProvider, Object>> labels = new ArrayList<>();
    TLinScaleRangeInfo<GridStyleTarget> range = styleSupport.getScaleRangeInfo(XYGeometryProvider.getScale(aContext, aModelReference));
    // No scale range at the current scale means an empty collection, not null.
    if (range == null) {
      return labels;
    }
    TLinScaleRangeIdentifier<GridStyleTarget> scaleRange = new TLinScaleRangeIdentifier<>(range.getMinScale(), range.getMaxScale(), range.getTypes());
    for (Object data : aData) {
      for (ELinGridAxis axis : ELinGridAxis.values()) {
        // Axes the style target util does not have get no labels at all.
        if (!styleTargetUtil.hasAxis(axis)) {
          continue;
        }
        // Levels are walked by index from 0; getPriority later returns this same level index for a
        // label.
        for (int level = 0; level < styleTargetUtil.getLevelCount(axis); level++) {
          double spacing = styleTargetUtil.getSpacingForLevel(level, axis);
          if (TLinXYGridLabelUtil.shouldPaintLabel(spacing, axis, scaleRange, styleTargetUtil)) {
            for (TLinXYGridLine line : ((TLinXYGridData) data).getGridLines(spacing, true, axis)) {
              // The sublabel ID records the spacing, the line coordinate and the axis. The style,
              // text and priority of the label are all rebuilt from it later.
              labels.add(new TLcdPair<>(new TLinSingleObjectStyleTargetProvider(line, aModelReference),
                                        new TLinXYGridLineSubLabelID(spacing, line.getLineCoordinate(), axis)));
            }
          }
        }
      }
    }
    return labels;
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aSublabelID, TLspContext aContext) {
    // The same lookup as for lines, but the style target is derived from the sublabel ID instead
    // of from the line.
    GridStyleInfo info = getStyleInfo(aSublabelID, aContext);
    if (info == null) {
      return null;
    }
    List<ALspStyle> styles = info.getEnabledStyles();
    // The text style is appended last, after the enabled styles of the info, and it carries the
    // coordinate formatted with the info's format.
    styles.add(new LabelText(TLinXYGridLabelUtil.getLabelString(aSublabelID, info.getFormat())));
    return styles;
  }

  private GridStyleInfo getStyleInfo(Object aSublabelID, TLspContext aContext) {
    GridStyleTarget target = TLinXYGridLabelUtil.getLabelStyleTarget(aSublabelID, styleTargetUtil);
    return styleSupport.getStyleInfo(target, XYGeometryProvider.getScale(aContext, modelReference));
  }

  @Override
  public String getGroup(Object aSublabelID, TLspContext aContext) {
    // A single fixed group for every grid label, whatever its axis or spacing.
    return "XYGridLabels";
  }

  @Override
  public ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    GridStyleInfo info = getStyleInfo(aLabel.getSubLabelID(), aContext);
    // Without a style info, the settings come from a fresh GridStyleInfo built with ABOVE_OR_LEFT,
    // so there is always a key for the cache.
    TLinLabelSettings settings = info != null ? info.getLabelSettings() : new GridStyleInfo(ELinGridLabelLinePosition.ABOVE_OR_LEFT).getLabelSettings();
    // Equal settings reuse one algorithm; the second constructor argument is always true here.
    return algorithms.computeIfAbsent(settings, aSettings -> new TLspLabelingAlgorithm(new TLspGridLineLabelLocationProvider(aSettings, true)));
  }

  @Override
  public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    // Coarser lines are labeled first.
    TLinXYGridLineSubLabelID id = (TLinXYGridLineSubLabelID) aLabel.getSubLabelID();
    // The cast assumes the sublabel ID was made by getLabels. The level of the label's spacing on
    // its axis is the priority.
    return styleTargetUtil.getLevelForSpacing(id.getSpacing(), id.getAxis());
  }

  /**
   * The text of a grid line label: its formatted coordinate.
   */
  private static class LabelText extends ALspLabelTextProviderStyle {
    /**
     * Fixed when the style is built, so getText ignores the domain object, the sublabel ID and the
     * context.
     */
    private final String text;

    LabelText(String aText) {
      text = aText;
    }

    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      return new String[]{text};
    }
  }
}
