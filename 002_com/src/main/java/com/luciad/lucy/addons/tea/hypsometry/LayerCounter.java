package com.luciad.lucy.addons.tea.hypsometry;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.tea.hypsometry.ILcdHypsometricValueProvider;
import com.luciad.view.LayerGroup;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Some utility methods to count layers in a layer tree.
 */
class LayerCounter {
  /**
   * Counts the number of LayerGroups which are direct children of the layerTree and of which all the leaves
   * contain models that match the specified format.
   * @param env a Lucy environment
   * @param layerTree a layer tree
   * @param format a format that needs to match against the models
   * @return the number of matching child layer groups
   */
  public static int countLayersWithFormat(ILcyLucyEnv env, LayerGroup layerTree, ALcyFormat format) {
    // A one-element array serves as a mutable counter that the task can increment.
    int[] count = {0};

    // Anything that is not a GXYLayer is not inspected, so the count stays 0.
    if (layerTree instanceof ILcdGXYLayer) {
      env.getMapManager().getAsynchronousPaintFacade().runOnLayer((ILcdGXYLayer) layerTree, new FormatMatchCounter(count, format));
    }

    return count[0];
  }

  /**
   * Counts the number of layers in a layer tree that contain a value provider of the same class as the specified one.
   * @param env a Lucy environment
   * @param layerTree a layer tree
   * @param valueProviderType a value provider type
   * @return the number of value providers in this tree with the specified type
   */
  private static int countLayersWithProvider(ILcyLucyEnv env, LayerGroup layerTree, final ILcdHypsometricValueProvider valueProviderType) {
    // Only direct children are visited, and each must be a GXYLayer or the cast fails. Counting
    // itself is done by ProviderTypeCounter.
    final int[] counter = {0};

    for (int i = 0; i < layerTree.getLayerCount(); i++) {
      final ILcdGXYLayer child = (ILcdGXYLayer) layerTree.getLayer(i);
      env.getMapManager().getAsynchronousPaintFacade().runOnLayer(child, new ProviderTypeCounter(valueProviderType, counter));
    }

    return counter[0];
  }
}
