/*
 * Maps each GXY layer to a placement name taken from its label hint and creates one label placer
 * for a given name. The placer is synchronous for the name "realtime" or when the synchronous flag
 * is set, and asynchronous otherwise. Each placer pairs a TLcyGXYLabelingAlgorithm with a plain or
 * decorated default placement strategy. It also gets an obstacle provider that is limited to hints
 * with the same placement name. Copies share the environment but get a fresh, empty hint registry.
 */
package com.luciad.internal.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.CompositeLabelPlacer;
import com.luciad.view.gxy.labeling.LabelPlacer;
import com.luciad.view.gxy.labeling.SynchronousLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYAsynchronousLabelPlacer;
import com.luciad.view.labels.placement.DecoratingPlacementStrategy;
import com.luciad.view.labels.placement.DefaultPlacementStrategy;

/**
 * Labeler for the map view.
 */
public class LucyLabelPlacer extends CompositeLabelPlacer {

  private ILcyLucyEnv fLucyEnv;
  private LabelHintRegistry hints;

  private boolean plainLabeling = false;

  /**
   * Read only in createPlacer. Unlike setPlainLabeling, setting this does not call invalidate().
   */
  private boolean synchronous = false;

  public LucyLabelPlacer(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    hints = new LabelHintRegistry(aLucyEnv);
  }

  public void setSynchronous(boolean aSynchronous) {
    synchronous = aSynchronous;
  }

  protected String getPlacerName(ILcdGXYLayer aGXYLayer, ILcdGXYView aGXYView) {
    LabelPlacementHint hint = hints.getLabelPlacementHint(aGXYLayer);
    if (hint == null) {
      return hints.getDefaultPlacementName();
    }
    // Hints from the registry always carry a name, because it fills a null name with its default.
    return hint.getPlacementName();
  }

  protected LabelPlacer createPlacer(String aName, ILcdGXYView aView) {
    // The name "realtime" forces a synchronous placer even when the flag is false. For example,
    // the name "background" with the flag false gives a TLcdGXYAsynchronousLabelPlacer.
    boolean synchronous = aName.equals("realtime") || this.synchronous; //NON-NLS

    if (synchronous) {
      TLcyGXYLabelingAlgorithm algorithm = new TLcyGXYLabelingAlgorithm(fLucyEnv);

      SynchronousLabelPlacer placer = new SynchronousLabelPlacer(algorithm);
      // Plain labeling uses the undecorated default strategy; otherwise the default strategy is
      // wrapped in a DecoratingPlacementStrategy.
      if (plainLabeling) {
        placer.setPlacementStrategy(new DefaultPlacementStrategy());
      }
      else {
        DecoratingPlacementStrategy factory = new DecoratingPlacementStrategy(
                new DefaultPlacementStrategy());
        placer.setPlacementStrategy(factory);
      }
      // The provider receives the placer's name, so this placer sees only obstacles from hints
      // with that placement name.
      placer.setObstacleProvider(new LabelObstacleProvider(aName, fLucyEnv));
      return placer;
    }
    else {
      TLcyGXYLabelingAlgorithm algorithm = new TLcyGXYLabelingAlgorithm(fLucyEnv);

      TLcdGXYAsynchronousLabelPlacer placer = new TLcdGXYAsynchronousLabelPlacer(algorithm);
      if (plainLabeling) {
        placer.setPlacementStrategy(new DefaultPlacementStrategy());
      }
      else {
        DecoratingPlacementStrategy factory = new DecoratingPlacementStrategy(
                new DefaultPlacementStrategy());
        placer.setPlacementStrategy(factory);
      }
      placer.setObstacleProvider(new LabelObstacleProvider(aName, fLucyEnv));
      return placer;
    }
  }

  public boolean isPlainLabeling() {
    return plainLabeling;
  }

  public void setPlainLabeling(boolean aPlainLabeling) {
    if (aPlainLabeling != plainLabeling) {
      plainLabeling = aPlainLabeling;
      // Only an actual change calls invalidate(); setting the same value again does nothing.
      invalidate();
    }
  }

  public LucyLabelPlacer copyLabeler() {
    // Calls super.createCopy directly, because this class's createCopy delegates here and calling
    // it would recurse.
    LucyLabelPlacer copy = (LucyLabelPlacer) super.createCopy();

    copy.fLucyEnv = fLucyEnv;
    // The copy gets its own registry rather than sharing the original's cached hints and
    // listeners.
    copy.hints = new LabelHintRegistry(copy.fLucyEnv);
    return copy;
  }

  @Override
  public CompositeLabelPlacer createCopy() {
    return copyLabeler();
  }

  @Override
  public Object clone() {
    return copyLabeler();
  }
}
