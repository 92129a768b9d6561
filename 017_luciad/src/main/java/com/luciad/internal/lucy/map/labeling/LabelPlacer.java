package com.luciad.internal.lucy.map.labeling;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ILcdStatusListener;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.ILcdGXYViewLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYAsynchronousLabelPlacer;
import com.luciad.view.gxy.labeling.TLcdGXYLabelPlacer;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.labeling.algorithm.ILcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdLabelConflictChecker;
import com.luciad.view.labeling.algorithm.TLcdLabelPlacement;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * The view label placer of the Lucy GXY map components. It places the labels with the Lucy
 * labeling algorithm (which follows the label placement hints of the layers) and the label
 * obstacles of the default placement group, either asynchronously (the default) or
 * synchronously (e.g. for printing). Global label deconfliction can be switched off: labels are
 * then placed without regard to the other labels and the obstacles.
 */
public class LabelPlacer implements ILcdGXYViewLabelPlacer {

  private final ILcyLucyEnv fLucyEnv;
  private boolean fDeconflictionActive = true;
  private boolean fSynchronous = false;
  private ILcdGXYLabelingAlgorithm fDelegate;
  private ILcdGXYViewLabelPlacer fPlacer;
  private final List<ILcdStatusListener> fStatusListeners = new ArrayList<ILcdStatusListener>();

  public LabelPlacer(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  public boolean isDeconflictionActive() {
    return fDeconflictionActive;
  }

  /**
   * Switches global label deconfliction on or off. It takes effect on the next label placement.
   */
  public void setDeconflictionActive(boolean aDeconflictionActive) {
    if (fDeconflictionActive != aDeconflictionActive) {
      fDeconflictionActive = aDeconflictionActive;
      resetPlacer();
    }
  }

  public boolean isSynchronous() {
    return fSynchronous;
  }

  /**
   * @param aSynchronous true to place the labels in the calling thread, false to place them
   *                     asynchronously.
   */
  public void setSynchronous(boolean aSynchronous) {
    if (fSynchronous != aSynchronous) {
      fSynchronous = aSynchronous;
      resetPlacer();
    }
  }

  /**
   * @return the labeling algorithm that computes the label placements.
   */
  public synchronized ILcdGXYLabelingAlgorithm getDelegate() {
    if (fDelegate == null) {
      fDelegate = new TLcyGXYLabelingAlgorithm(fLucyEnv);
    }
    return fDelegate;
  }

  public void setDelegate(ILcdGXYLabelingAlgorithm aDelegate) {
    synchronized (this) {
      fDelegate = aDelegate;
    }
    resetPlacer();
  }

  private synchronized void resetPlacer() {
    if (fPlacer != null) {
      for (ILcdStatusListener listener : fStatusListeners) {
        fPlacer.removeStatusListener(listener);
      }
    }
    fPlacer = null;
  }

  private synchronized ILcdGXYViewLabelPlacer getPlacer() {
    if (fPlacer == null) {
      ILcdLabelConflictChecker conflictChecker = fDeconflictionActive ? new TLcdLabelConflictChecker() : new OverlapAllowingConflictChecker();
      GroupLabelObstacleProvider obstacleProvider = new GroupLabelObstacleProvider(new LabelPlacementHintManager(fLucyEnv).getPlacementGroup(), fLucyEnv);
      if (fSynchronous) {
        TLcdGXYLabelPlacer placer = new TLcdGXYLabelPlacer(getDelegate());
        placer.setLabelConflictChecker(conflictChecker);
        placer.setLabelObstacleProvider(obstacleProvider);
        fPlacer = placer;
      } else {
        TLcdGXYAsynchronousLabelPlacer placer = new TLcdGXYAsynchronousLabelPlacer(getDelegate());
        placer.setLabelConflictChecker(conflictChecker);
        placer.setLabelObstacleProvider(obstacleProvider);
        fPlacer = placer;
      }
      for (ILcdStatusListener listener : fStatusListeners) {
        fPlacer.addStatusListener(listener);
      }
    }
    return fPlacer;
  }

  @Override
  public void placeLabels(Graphics aGraphics, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback) {
    getPlacer().placeLabels(aGraphics, aGXYView, aCallback);
  }

  @Override
  public void placeLabels(Graphics aGraphics, List<ILcdGXYLayer> aGXYLayers, ILcdGXYView aGXYView, ViewLabelPlacerCallback aCallback) {
    getPlacer().placeLabels(aGraphics, aGXYLayers, aGXYView, aCallback);
  }

  @Override
  public synchronized void addStatusListener(ILcdStatusListener aListener) {
    fStatusListeners.add(aListener);
    if (fPlacer != null) {
      fPlacer.addStatusListener(aListener);
    }
  }

  @Override
  public synchronized void removeStatusListener(ILcdStatusListener aListener) {
    fStatusListeners.remove(aListener);
    if (fPlacer != null) {
      fPlacer.removeStatusListener(aListener);
    }
  }

  /**
   * @return a label placer with the same settings and labeling algorithm, without listeners.
   */
  @Override
  public Object clone() {
    LabelPlacer clone = new LabelPlacer(fLucyEnv);
    clone.fDeconflictionActive = fDeconflictionActive;
    clone.fSynchronous = fSynchronous;
    clone.fDelegate = getDelegate();
    return clone;
  }

  /**
   * Conflict checker for placing labels without deconfliction: a placement only conflicts when
   * it lies (partially) outside the view, never because it overlaps other labels or obstacles.
   */
  private static class OverlapAllowingConflictChecker extends TLcdLabelConflictChecker {
    @Override
    public Conflict getConflict(TLcdLabelPlacement aPlacement) {
      Conflict conflict = super.getConflict(aPlacement);
      return new Conflict(conflict.isOutsideView(), conflict.isPartiallyOutsideView(), false, false);
    }
  }
}
