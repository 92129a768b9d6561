package com.luciad.view.lightspeed.painter.grid.mgrs;

import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleTargetProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData;
import com.luciad.internal.view.map.utmups.TLinMGRSGridData;
import com.luciad.internal.view.map.utmups.TLinMGRSZoneLine;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups MGRS grid geometry per style target and provides the styles of a style target
 * for the current scale. The grouping of overview grid data is cached.
 */
class MGRSGridGeometryProvider implements ILinAdaptiveGeometryProvider<TLinMGRSGridStyleTargetProvider.GridStyleTarget> {

  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleInfo> styleSupport;
  private final TLinMGRSGridStyleTargetProvider styleTargetProvider;

  /**
   * Keyed by the overview data object itself, so the grouping for an overview instance is computed
   * once and reused on later calls; entries are never removed.
   */
  private final Map<TLinMGRSOverviewGridData, Map<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget>> cache = new HashMap<>();

  public MGRSGridGeometryProvider(TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, 
                                                             TLinGridStyleInfo> aStyleSupport, 
                                                             TLinMGRSGridStyleTargetProvider aStyleTargetProvider) {
    this.styleSupport = aStyleSupport;
    this.styleTargetProvider = aStyleTargetProvider;
  }

  @Override
  public Map<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget> getGeometry(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext) {
    Map<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget> styleTargetProviders = new HashMap<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget>();
    for (Object gridData : aData) {
      // Data of any other type is skipped without error.
      if (gridData instanceof TLinMGRSGridData) {
        TLinMGRSGridData mgrsGridData = (TLinMGRSGridData) gridData;
        addGridLines(mgrsGridData, aModelReference, styleTargetProviders);
      } else if (gridData instanceof TLinMGRSOverviewGridData) {
        TLinMGRSOverviewGridData mgrsGridData = (TLinMGRSOverviewGridData) gridData;
        addOverviewGeometry(mgrsGridData, aModelReference, styleTargetProviders);
      }
    }
    return styleTargetProviders;
  }

  private void addGridLines(TLinMGRSGridData aGridData, ILcdModelReference aModelReference,
                            Map<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget> aStyleTargetProviderMap) {
    // Copied into a plain Object collection so that it matches the signature addGeometry expects.
    Collection<Object> geometry = new ArrayList<Object>(aGridData.getGridLines());
    addGeometry(geometry, aModelReference, aStyleTargetProviderMap);
  }

  private void addOverviewGeometry(TLinMGRSOverviewGridData aGridData, ILcdModelReference aGeoReference,
                                   Map<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget> aStyleTargetProviderMap) {
    Map<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget> styleTargetProviderMap = cache.get(aGridData);
    if (styleTargetProviderMap == null) {
      styleTargetProviderMap = new HashMap<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget>();
      Collection<TLinMGRSZoneLine> geometry = aGridData.getGeometry();
      // The reference passed on the first call for this data is stored in the cached providers and
      // reused, even if later calls pass a different reference.
      addGeometry(geometry, aGeoReference, styleTargetProviderMap);
      cache.put(aGridData, styleTargetProviderMap);
    }
    // Cached entries are merged into the caller's map; because keys are provider instances, putAll
    // never overwrites entries from other data.
    aStyleTargetProviderMap.putAll(styleTargetProviderMap);
  }

  private void addGeometry(Collection<?> aGeometry, ILcdModelReference aGeoReference, Map<ALspStyleTargetProvider, TLinMGRSGridStyleTargetProvider.GridStyleTarget> aStyleTargetProviderMap) {
    HashMap<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleTargetProvider> newStyleTargetProviderMap = new HashMap<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleTargetProvider>();

    // Calculate the style target map
    for (Object shape : aGeometry) {
      TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = styleTargetProvider.getGeometryStyleTarget(shape);
      // Groups shapes so that each style target gets exactly one provider holding all of its
      // shapes.
      TLinGridStyleTargetProvider styleTargetProvider = newStyleTargetProviderMap.get(styleTarget);
      if (styleTargetProvider == null) {
        styleTargetProvider = new TLinGridStyleTargetProvider(aGeoReference);
        newStyleTargetProviderMap.put(styleTarget, styleTargetProvider);
      }
      styleTargetProvider.addShape(shape);
    }

    // And add all that to the map of the target provider vs style target map
    for (Map.Entry<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGridStyleTargetProvider> entry : newStyleTargetProviderMap.entrySet()) {
      // Inverted to provider → target, since the adaptive painter keys geometry by provider and
      // then asks for the target's styles.
      aStyleTargetProviderMap.put(entry.getValue(), entry.getKey());
    }
  }

  @Override
  public List<? extends ALspStyle> getStyles(TLinMGRSGridStyleTargetProvider.GridStyleTarget aStyleTarget, TLspContext aContext) {
    // Styles are selected per call from the current scale, so a change in zoom can switch the
    // active interval without the geometry being rebuilt.
    double toolkitScaleInMeters = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return TLinGridStyleUtil.retrieveStyles(styleSupport, aStyleTarget, toolkitScaleInMeters);
  }
}
