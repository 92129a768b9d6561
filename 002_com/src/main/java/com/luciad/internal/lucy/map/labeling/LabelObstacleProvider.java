package com.luciad.internal.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.view.gxy.GXYLabelObstacleProvider;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A {@link GXYLabelObstacleProvider} that gets its obstacles from all the placements which apply
 * to the placer that this obstacle provider was added to.
 * <p/>
 * This makes sure that obstacles of a placer are always checked
 * by the same placer.
 */
public class LabelObstacleProvider implements GXYLabelObstacleProvider {

  /**
   * Name of the placer that this obstacle provider was added to
   */
  private String layerName;
  /**
   * Each obstacle provider owns its own registry, so hints are cached per instance and not shared.
   */
  private LabelHintRegistry hints;

  public LabelObstacleProvider(String aLayerName, ILcyLucyEnv aLucyEnv) {
    this.layerName = aLayerName;
    hints = new LabelHintRegistry(aLucyEnv);
  }

  @Override
  public List getLabelObstacles(Graphics aGraphics, ILcdGXYView aView) {
    List obstacles = new ArrayList();
    List allhints = hints.getLabelPlacementHints(aView);
    for (Iterator it = allhints.iterator(); it.hasNext(); ) {
      final LabelPlacementHint hint = (LabelPlacementHint) it.next();
      // Registry hints always carry a non-null placement name, because computeHint fills in the
      // default.
      if (hint.getPlacementName().equals(layerName)) {
        // Only hints whose placement matches this placer contribute obstacles. Hints without a
        // style add nothing.
        GXYLabelObstacleProvider style = hint.getStyle();
        if (style != null) {
          obstacles.addAll(style.getLabelObstacles(aGraphics, aView));
        }
      }
    }
    return obstacles;
  }
}
