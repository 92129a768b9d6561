/*
 * Merges label obstacles from several providers. getLabelObstacles asks each registered provider
 * in the order it was added and concatenates their results into a new list, while the add and
 * remove methods edit that provider list.
 */
package com.luciad.view.gxy;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * This label obstacle provider combines several other label obstacle providers and gathers the respective obstacles from
 * them.
 */
public class TLcdGXYCompositeLabelObstacleProvider implements ILcdGXYLabelObstacleProvider {

  /**
   * The order of this list sets the order of obstacles in the merged result, and the same provider
   * may be added more than once.
   */
  private List<ILcdGXYLabelObstacleProvider> labelObstacleProviders = new ArrayList<ILcdGXYLabelObstacleProvider>();

  /**
   * @see com.luciad.view.gxy.ILcdGXYLabelObstacleProvider#getLabelObstacles(java.awt.Graphics, com.luciad.view.gxy.ILcdGXYView)
   */
  @Override
  public List getLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView) {
    List result = new ArrayList();
    for (ILcdGXYLabelObstacleProvider provider : labelObstacleProviders) {
      List provider_result = provider.getLabelObstacles(aGraphics, aGXYView);
      // A provider that returns null adds nothing, rather than making addAll throw.
      if (provider_result != null) {
        result.addAll(provider_result);
      }
    }
    return result;
  }

  /**
   * @see ILcdGXYLabelObstacleProvider
   */
  public void addGXYLabelObstacleProvider(ILcdGXYLabelObstacleProvider aLabelObstacleProvider) {
    labelObstacleProviders.add(aLabelObstacleProvider);
  }

  /**
   * @see ILcdGXYLabelObstacleProvider
   */
  public boolean removeGXYLabelObstacleProvider(ILcdGXYLabelObstacleProvider aLabelObstacleProvider) {
    // Removes only the first matching entry, found by equals, and returns false when there is
    // none.
    return labelObstacleProviders.remove(aLabelObstacleProvider);
  }

  public List<ILcdGXYLabelObstacleProvider> getLabelObstacleProviders() {
    // Returns a copy, so callers changing it do not change the registered providers.
    return new ArrayList<ILcdGXYLabelObstacleProvider>(labelObstacleProviders);
  }

}
