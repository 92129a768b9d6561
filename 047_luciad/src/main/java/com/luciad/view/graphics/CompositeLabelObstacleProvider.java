package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Label obstacle provider that combines individual providers.</p>
 */
public class CompositeLabelObstacleProvider implements LabelObstacleProvider {

  private List<LabelObstacleProvider> providers = new ArrayList<LabelObstacleProvider>();

  @Override
  public List getLabelObstacles(Graphics drawGraphics, ILcdGXYView view) {
    List result = new ArrayList();
    for (LabelObstacleProvider provider : providers) {
      List obstacles = provider.getLabelObstacles(drawGraphics, view);
      if (obstacles != null) {
        result.addAll(obstacles);
      }
    }
    return result;
  }

  public void addProvider(LabelObstacleProvider provider) {
    providers.add(provider);
  }

  public boolean removeProvider(LabelObstacleProvider provider) {
    return providers.remove(provider);
  }

  /**
   * Returns a copy, so changing it does not add or remove providers.
   */
  public List<LabelObstacleProvider> getProviders() {
    return new ArrayList<LabelObstacleProvider>(providers);
  }
}
