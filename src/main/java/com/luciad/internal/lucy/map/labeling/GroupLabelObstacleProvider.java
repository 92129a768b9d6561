/*
 * Gathers the label obstacles for one labeling group by asking its own LabelPlacementHintManager
 * for the hints of the view being labeled and concatenating what each matching hint's obstacle
 * provider returns.
 */
package com.luciad.internal.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.view.gxy.ILcdGXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * An obstacle provider that merges the label obstacles created in different label placement hints for a given group.
 */
public class GroupLabelObstacleProvider implements ILcdGXYLabelObstacleProvider {

  private String labelingGroup;
  private LabelPlacementHintManager hintManager;

  public GroupLabelObstacleProvider(String aLabelingGroup, ILcyLucyEnv aLucyEnv) {
    labelingGroup = aLabelingGroup;
    hintManager = new LabelPlacementHintManager(aLucyEnv);
  }

  @Override
  public List getLabelObstacles(Graphics aGraphics, ILcdGXYView aGXYView) {
    List obstacles = new ArrayList();
    // The first call for a view builds its hint mapping and registers a layer listener, so later
    // calls follow added and removed layers.
    for (TLcyGXYLabelPlacementHint hint : hintManager.getLabelPlacementHints(aGXYView)) {
      // The group is never null here, because the manager gives a default group to any hint that
      // lacks one.
      if (hint.getLabelPlacementGroup().equals(labelingGroup)) {
        ILcdGXYLabelObstacleProvider obstacle_provider = hint.getLabelObstacleProvider();
        if (obstacle_provider != null) {
          obstacles.addAll(obstacle_provider.getLabelObstacles(aGraphics, aGXYView));
        }
      }
    }
    return obstacles;
  }
}
