/*
 * Turns MGRS grid data into a map that gives each line shape its own style target provider, tagged
 * with the grid style type of that shape, and resolves such a type to styles at the current scale.
 * getGeometry rebuilds the square-level lines on every call, but builds the overview lines only
 * once per overview object and then copies them from the cache. getStyles asks the shared
 * scale-based style support for the style info of a type at the view's scale in meters.
 */
package com.luciad.view.lightspeed.painter.grid.mgrs;

import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.GridStyleInfo;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleTargetProvider;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridData;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lines of the MGRS grid: the grid lines of the square levels and the zone and band lines of the
 * overview, each with the style type of its level. The overview geometry is the same for every
 * update, so its style targets are cached.
 */
class MGRSGridGeometryProvider implements ILinAdaptiveGeometryProvider<TLinMGRSGridStyleProviderUtil.GridType> {

  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> styleSupport;

  /**
   * Keyed by the overview data object itself; nothing in this class removes entries.
   */
  private final Map<TLinMGRSOverviewGridData, Map<ALspStyleTargetProvider, TLinMGRSGridStyleProviderUtil.GridType>> cache = new HashMap<>();

  public MGRSGridGeometryProvider(TLinScaleBasedStyleSupport<TLinMGRSGridStyleProviderUtil.GridType, GridStyleInfo> aStyleSupport) {
    this.styleSupport = aStyleSupport;
  }

  @Override
  public Map<ALspStyleTargetProvider, TLinMGRSGridStyleProviderUtil.GridType> getGeometry(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext) {
    // Insertion order follows the order of aData, so the result lists shapes in data order.
    Map<ALspStyleTargetProvider, TLinMGRSGridStyleProviderUtil.GridType> styleTargetProviders = new LinkedHashMap<>();
    for (Object gridData : aData) {
      // Data of any other type (the label data) is skipped without error.
      if (gridData instanceof TLinMGRSGridData) {
        // Copied into a list of Object only to match the parameter type of addGeometry.
        addGeometry(new ArrayList<Object>(((TLinMGRSGridData) gridData).getGridLines()), aModelReference, styleTargetProviders);
      } else if (gridData instanceof TLinMGRSOverviewGridData) {
        TLinMGRSOverviewGridData overview = (TLinMGRSOverviewGridData) gridData;
        // On a hit, the same provider instances as on earlier updates are reused instead of
        // wrapping every zone line again.
        Map<ALspStyleTargetProvider, TLinMGRSGridStyleProviderUtil.GridType> overviewTargets = cache.get(overview);
        if (overviewTargets == null) {
          overviewTargets = new LinkedHashMap<>();
          Collection<TLinMGRSZoneLine> geometry = overview.getGeometry();
          addGeometry(new ArrayList<Object>(geometry), aModelReference, overviewTargets);
          cache.put(overview, overviewTargets);
        }
        // Copying the entries keeps callers that change the returned map from changing the cached
        // one.
        styleTargetProviders.putAll(overviewTargets);
      }
    }
    return styleTargetProviders;
  }

  private static void addGeometry(Collection<Object> aGeometry, ILcdModelReference aModelReference,
                                  Map<ALspStyleTargetProvider, TLinMGRSGridStyleProviderUtil.GridType> aStyleTargetProvidersSFCT) {
    for (Object shape : aGeometry) {
      // The key is a new provider per shape, and its value is the style type derived from that
      // shape.
      aStyleTargetProvidersSFCT.put(new TLinSingleObjectStyleTargetProvider(shape, aModelReference), TLinMGRSGridStyleProviderUtil.getGeometryType(shape));
    }
  }

  @Override
  public List<? extends ALspStyle> getStyles(TLinMGRSGridStyleProviderUtil.GridType aStyleTarget, TLspContext aContext) {
    GridStyleInfo info = styleSupport.getStyleInfo(aStyleTarget, TLinContextUtilities.getScaleInMeters(aContext));
    // Yields null, not an empty list, when the style support has no info for this type at this
    // scale.
    return info == null ? null : info.getEnabledStyles();
  }
}
