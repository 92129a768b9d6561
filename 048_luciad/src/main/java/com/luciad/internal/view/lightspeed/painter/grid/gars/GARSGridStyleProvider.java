/*
 * Turns GARS grid data into groups of grid lines keyed by style target, and resolves the styles
 * for a target at the current view scale. getGeometry keeps only the TLinGARSGridData items and
 * copies each item's grid lines. It asks the GARS style target provider for the target of each
 * line and gathers lines that share a target into one TLinGridStyleTargetProvider. The result maps
 * each of these providers to its target. retrieveStyles and getStyles then look up the styles for
 * a target through the scale-based style support given to the constructor. Both fields are set
 * only in the constructor.
 */
package com.luciad.internal.view.lightspeed.painter.grid.gars;

import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveGeometryProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleInfo;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleTargetProvider;
import com.luciad.internal.view.lightspeed.painter.grid.common.TLinGridStyleUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.gars.TLinGARSGridData;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider;
import com.luciad.internal.view.map.gars.TLinGARSGridStyleTargetProvider.GridStyleTarget;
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
 * This class is an implementation of {@link ILinAdaptiveGeometryProvider} and is used internally to create
 * the data for grid rendering.
 * This class retrieves the grid lines from the {@link TLinGARSGridData} and assigns them
 * to the style target given by the {@link TLinGARSGridStyleTargetProvider}.
 *
 * @see ILinAdaptiveGeometryProvider
 * @see TLinGARSGridData
 */
public class GARSGridStyleProvider implements ILinAdaptiveGeometryProvider<TLinGARSGridStyleTargetProvider.GridStyleTarget> {

  /**
   * Asked for a target's styles at the toolkit scale of each context.
   */
  private final TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo> styleSupport;
  /**
   * Decides which style target each grid line belongs to.
   */
  private final TLinGARSGridStyleTargetProvider styleTargetProvider;

  public GARSGridStyleProvider(TLinScaleBasedStyleSupport<GridStyleTarget, TLinGridStyleInfo> aStyleSupport, TLinGARSGridStyleTargetProvider aStyleTargetProvider) {
    styleSupport = aStyleSupport;
    styleTargetProvider = aStyleTargetProvider;
  }

  public Map<ALspStyleTargetProvider, GridStyleTarget> getGeometry(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext) {
    // One result map collects the groups of every grid data item. Input objects of other types are
    // skipped, so empty input gives an empty map.
    Map<ALspStyleTargetProvider, GridStyleTarget> styleTargetProviders = new HashMap<>();
    for (Object gridData : aData) {
      if (gridData instanceof TLinGARSGridData) {
        TLinGARSGridData GARSGridData = (TLinGARSGridData) gridData;
        collectGridLines(GARSGridData, aModelReference, styleTargetProviders);
      }
    }
    return styleTargetProviders;
  }

  private void collectGridLines(TLinGARSGridData aGridData, ILcdModelReference aModelReference, Map<ALspStyleTargetProvider, GridStyleTarget> aStyleTargetProviderMap) {
    // The lines are copied into a new list before grouping.
    Collection<Object> geometry = new ArrayList<>(aGridData.getGridLines());
    groupShapesByStyleTarget(geometry, aModelReference, aStyleTargetProviderMap);
  }

  /**
   * Groups the shapes for rendering (the grid lines) by their style target.
   *
   * @param aGeometry       the grid lines
   * @param aGeoReference the geo reference
   */
  private void groupShapesByStyleTarget(Collection<?> aGeometry, ILcdModelReference aGeoReference,
                                        Map<ALspStyleTargetProvider, GridStyleTarget> aStyleTargetProviderMap) {
    // A new grouping map is made for each grid data item. If two items have lines with the same
    // target, they get two separate providers, and both end up in the result.
    HashMap<GridStyleTarget, TLinGridStyleTargetProvider> newStyleTargetProviderMap = new HashMap<>();

    for (Object shape : aGeometry) {
      // At this point the name still refers to the field. The local variable of the same name is
      // only declared on the next line.
      GridStyleTarget styleTarget = styleTargetProvider.getGeometryStyleTarget(shape);
      TLinGridStyleTargetProvider styleTargetProvider = newStyleTargetProviderMap.get(styleTarget);
      // The first line with a given target creates that target's provider, bound to the model
      // reference.
      if (styleTargetProvider == null) {
        styleTargetProvider = new TLinGridStyleTargetProvider(aGeoReference);
        newStyleTargetProviderMap.put(styleTarget, styleTargetProvider);
      }
      styleTargetProvider.addShape(shape);
    }

    // The map is inverted here, with the provider as key and the target as value. Each provider is
    // newly created, so no entry already in the result is overwritten.
    for (Map.Entry<GridStyleTarget, TLinGridStyleTargetProvider> entry : newStyleTargetProviderMap.entrySet()) {
      aStyleTargetProviderMap.put(entry.getValue(), entry.getKey());
    }
  }

  public List<? extends ALspStyle> retrieveStyles(GridStyleTarget aStyleTarget, TLspContext aContext) {
    // Styles are chosen by the toolkit scale in meters taken from the context.
    double toolkitScaleInMeters = TLinContextUtilities.getToolkitScaleInMeters(aContext);
    return TLinGridStyleUtil.retrieveStyles(styleSupport, aStyleTarget, toolkitScaleInMeters);
  }

  public List getStyles(Object aStyleTarget, TLspContext aContext) {
    // Any target that is not a GridStyleTarget makes this cast throw a ClassCastException.
    return retrieveStyles((GridStyleTarget) aStyleTarget, aContext);
  }
}
