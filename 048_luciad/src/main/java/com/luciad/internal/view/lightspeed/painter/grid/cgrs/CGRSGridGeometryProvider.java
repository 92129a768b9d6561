/*
 * Collects CGRS grid lines from the supplied data and groups them by the style target that the
 * CGRS style target provider assigns to each line. The result maps one new grid style target
 * provider per group to that group's target. getGeometry keeps only TLinCGRSGridData objects,
 * addGridLines copies each object's lines into a list, and groupShapesByStyleTarget fills the
 * buckets. getStyles then looks up the styles for one target in the scale-based style support,
 * using the context's current toolkit scale in meters.
 */
package com.luciad.internal.view.lightspeed.painter.grid.cgrs;

import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleTargetProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridData;
import com.luciad.internal.view.map.cgrs.TLinCGRSGridStyleTargetProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGRSGridGeometryProvider implements ILinAdaptiveGeometryProvider<TLinCGRSGridStyleTargetProvider.GridStyleTarget> {

  /**
   * Holds the styles per style target and scale; getStyles reads it.
   */
  private final TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> styleSupport;
  /**
   * Decides the style target of each grid line while shapes are grouped.
   */
  private final TLinCGRSGridStyleTargetProvider styleTargetProvider;

  public CGRSGridGeometryProvider(TLinScaleBasedStyleSupport<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> aStyleSupport, TLinCGRSGridStyleTargetProvider aStyleTargetProvider) {
    styleSupport = aStyleSupport;
    styleTargetProvider = aStyleTargetProvider;
  }

  @Override
  public Map<ALspStyleTargetProvider, TLinCGRSGridStyleTargetProvider.GridStyleTarget> getGeometry(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext) {
    // The map's keys are providers, so each grid data object adds its own entries. Two grid data
    // objects whose lines share a target give two providers that both map to that target.
    Map<ALspStyleTargetProvider, TLinCGRSGridStyleTargetProvider.GridStyleTarget> styleTargetProviders = new HashMap<>();
    for (Object gridData : aData) {
      // Objects of any other type are skipped, so empty or foreign input returns an empty map.
      if (gridData instanceof TLinCGRSGridData) {
        TLinCGRSGridData CGRSGridData = (TLinCGRSGridData) gridData;
        addGridLines(CGRSGridData, aModelReference, styleTargetProviders);
      }
    }
    return styleTargetProviders;
  }

  /**
   * Groups the grid lines of the given CGRS grid data by style target and adds them to the given map.
   */
  private void addGridLines(TLinCGRSGridData aGridData, ILcdModelReference aModelReference, Map<ALspStyleTargetProvider, TLinCGRSGridStyleTargetProvider.GridStyleTarget> aStyleTargetProviderMap) {
    // Copies the lines into a Collection of Object so they can be passed to the shared grouping
    // helper.
    Collection<Object> geometry = new ArrayList<>(aGridData.getGridLines());
    groupShapesByStyleTarget(geometry, aModelReference, aStyleTargetProviderMap);
  }

  private void groupShapesByStyleTarget(Collection<?> aGeometry, ILcdModelReference aGeoReference, Map<ALspStyleTargetProvider, TLinCGRSGridStyleTargetProvider.GridStyleTarget> aStyleTargetProviderMap) {
    // Built anew on each call, so lines from different grid data objects are never merged into one
    // provider.
    HashMap<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleTargetProvider> newStyleTargetProviderMap = new HashMap<>();

    for (Object shape : aGeometry) {
      TLinCGRSGridStyleTargetProvider.GridStyleTarget styleTarget = styleTargetProvider.getGeometryStyleTarget(shape);
      // The call just above uses the field; from here on in the loop body the same name means the
      // local bucket for this target.
      TLinGridStyleTargetProvider styleTargetProvider = newStyleTargetProviderMap.get(styleTarget);
      if (styleTargetProvider == null) {
        // Every bucket is created with the model reference that the caller passed in.
        styleTargetProvider = new TLinGridStyleTargetProvider(aGeoReference);
        newStyleTargetProviderMap.put(styleTarget, styleTargetProvider);
      }
      styleTargetProvider.addShape(shape);
    }

    // Turns target-to-provider into provider-to-target. Each provider is a new object, so no
    // existing key is overwritten.
    for (Map.Entry<TLinCGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleTargetProvider> entry : newStyleTargetProviderMap.entrySet()) {
      aStyleTargetProviderMap.put(entry.getValue(), entry.getKey());
    }
  }

  @Override
  public List<? extends ALspStyle> getStyles(TLinCGRSGridStyleTargetProvider.GridStyleTarget aStyleTarget, TLspContext aContext) {
    // Styles depend on the current toolkit scale, so the same target can get different styles at
    // different zoom levels.
    double toolkitScaleInMeters = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return TLinGridStyleUtil.retrieveStyles(styleSupport, aStyleTarget, toolkitScaleInMeters);
  }
}
