/*
 * Turns the data of an XY grid layer into its lines, each keyed by a per-line style target
 * provider and mapped to the style target of that line. It answers the styles of a target from the
 * shared scale-based style support at the view's current scale. getGeometry stores the model
 * reference that getStyles later uses to compute that scale, so getGeometry must run before
 * getStyles.
 */
package com.luciad.internal.view.lightspeed.painter.grid.xy;

import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleTargetProvider;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.xy.TLinXYGridData;
import com.luciad.internal.view.map.xy.TLinXYGridLine;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil;
import com.luciad.internal.view.map.xy.TLinXYGridStyleTargetUtil.GridStyleTarget;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the lines of an XY grid, each with the style target of its spacing and axis, and the
 * styles that the grid style gives a style target at the current scale.
 */
public class XYGeometryProvider implements ILinAdaptiveGeometryProvider<GridStyleTarget> {

  /**
   * Shared with the label provider, so lines and labels read their style infos from the same scale
   * intervals.
   */
  private final TLinScaleBasedStyleSupport<GridStyleTarget, GridStyleInfo> styleSupport;
  private final TLinXYGridStyleTargetUtil styleTargetUtil;
  /**
   * Set only by getGeometry; it is null until the first getGeometry call and reflects the latest
   * call afterwards.
   */
  private ILcdModelReference modelReference;

  public XYGeometryProvider(TLinScaleBasedStyleSupport<GridStyleTarget, GridStyleInfo> aStyleSupport, TLinXYGridStyleTargetUtil aStyleTargetUtil) {
    styleSupport = aStyleSupport;
    styleTargetUtil = aStyleTargetUtil;
  }

  @Override
  public Map<ALspStyleTargetProvider, GridStyleTarget> getGeometry(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext) {
    modelReference = aModelReference;
    // A LinkedHashMap keeps the lines in the order the data objects and their lines are iterated.
    Map<ALspStyleTargetProvider, GridStyleTarget> geometry = new LinkedHashMap<>();
    for (Object data : aData) {
      // Every data object is cast, so anything other than TLinXYGridData fails with a
      // ClassCastException.
      for (TLinXYGridLine line : ((TLinXYGridData) data).getGridLines()) {
        geometry.put(new TLinSingleObjectStyleTargetProvider(line, aModelReference), styleTargetUtil.getGeometryStyleTarget(line));
      }
    }
    return geometry;
  }

  @Override
  public List<? extends ALspStyle> getStyles(GridStyleTarget aStyleTarget, TLspContext aContext) {
    // No style info for this target and scale means null is returned rather than an empty list.
    GridStyleInfo info = styleSupport.getStyleInfo(aStyleTarget, getScale(aContext, modelReference));
    return info == null ? null : info.getEnabledStyles();
  }

  /**
   * Returns the scale of the view in the unit of the grid's reference, the scale that the grid
   * style's intervals are expressed in.
   */
  static double getScale(TLspContext aContext, ILcdModelReference aModelReference) {
    // Wraps the Lightspeed context on every call. XYLabelProvider uses this method too, so
    // geometry and labels agree on the scale.
    return TLinGeodeticGridReferenceUtil.getScaleInModelUnit(new TLinLspViewContext(aContext), aModelReference);
  }
}
