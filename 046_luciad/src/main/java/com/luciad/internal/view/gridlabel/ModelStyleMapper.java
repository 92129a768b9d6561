/*
 * Turns grid elements into label style targets: each element's objects are grouped by the
 * GridTarget the resolver returns, and each group becomes one ModelObjectTargets provider mapped
 * to that target. Styles are later looked up per target from the settings provider at the layer's
 * current metric scale, so the two halves meet only through the GridTarget values of the returned
 * map.
 */
package com.luciad.internal.view.gridlabel;

import com.luciad.internal.view.grid.provider.SettingsProvider;
import com.luciad.internal.view.grid.target.GridElement;
import com.luciad.internal.view.grid.target.GridTarget;
import com.luciad.internal.view.grid.target.TargetResolver;
import com.luciad.internal.view.label.location.LabelStyleSettings;
import com.luciad.internal.view.label.location.LabelStyles;
import com.luciad.internal.view.label.location.ModelObjectTargets;
import com.luciad.internal.view.lightspeed.label.mapper.StyleMapper;
import com.luciad.internal.view.lightspeed.util.ScaleUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.Layer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>A {@link StyleMapper} that groups the objects of each {@link GridElement} by their resolved target and assigns
 * styles to them based on a provided {@link SettingsProvider}.</p>
 */
public class ModelStyleMapper implements StyleMapper {
  /**
   * Gives the label settings for a target and a scale; it is read only in stylesFor.
   */
  private final SettingsProvider<GridTarget, LabelStyleSettings> styleProvider;
  /**
   * Maps each model object to the GridTarget it is grouped under.
   */
  private final TargetResolver targetResolver;

  public ModelStyleMapper(SettingsProvider<GridTarget, LabelStyleSettings> aStyleProvider, TargetResolver aTargetResolver) {
    styleProvider = aStyleProvider;
    targetResolver = aTargetResolver;
  }

  /**
   * Entries that are not GridElement instances are skipped, so an empty or non-grid collection
   * yields an empty map; keys are providers and values are their targets.
   */
  @Override
  public Map mapStyleTargets(Collection aGrid, ILcdModelReference aModelReference, Layer aLayer) {
    Map<ALspStyleTargetProvider, GridTarget> targetPerGrid = new HashMap<ALspStyleTargetProvider, GridTarget>();
    for (Object grid : aGrid) {
      if (grid instanceof GridElement) {
        mapElement((GridElement) grid, aModelReference, targetPerGrid);
      }
    }
    return targetPerGrid;
  }

  private void mapElement(GridElement aElement, ILcdModelReference aModelReference, Map<ALspStyleTargetProvider, GridTarget> targetPerGrid) {
    // Groups a copy of the element's objects rather than the collection returned by getObjects.
    mapObjects(new ArrayList<Object>(aElement.getObjects()), aModelReference, targetPerGrid);
  }

  private void mapObjects(Collection<?> aObjects, ILcdModelReference aModelReference, Map<ALspStyleTargetProvider, GridTarget> targetPerGrid) {
    // Grouping is per element: if two elements hold objects resolving to equal targets, each gets
    // its own provider, so the result holds two keys with that same target value.
    Map<GridTarget, ModelObjectTargets> targetPerBoxes = new HashMap<GridTarget, ModelObjectTargets>();
    for (Object object : aObjects) {
      GridTarget target = targetResolver.resolve(object);
      ModelObjectTargets targets = targetPerBoxes.get(target);
      // The first object for a target creates its group; later objects append to it, keeping their
      // order.
      if (targets == null) {
        targets = new ModelObjectTargets(aModelReference);
        targetPerBoxes.put(target, targets);
      }
      targets.addObject(object);
    }

    for (Map.Entry<GridTarget, ModelObjectTargets> entry : targetPerBoxes.entrySet()) {
      targetPerGrid.put(entry.getValue(), entry.getKey());
    }
  }

  /**
   * Returns null rather than an empty list when the provider has no settings for this target at
   * this scale.
   */
  public List<? extends ALspStyle> stylesFor(GridTarget aObject, Layer aLayer) {
    double scale = ScaleUtil.getMetricScale(aLayer);
    return LabelStyles.collectStyles(styleProvider, aObject, scale);
  }

  /**
   * Throws ClassCastException for anything that is not a GridTarget, so callers must pass the
   * values produced by mapStyleTargets.
   */
  @Override
  public List getStyles(Object aObject, Layer aLayer) {
    return stylesFor((GridTarget) aObject, aLayer);
  }

}
