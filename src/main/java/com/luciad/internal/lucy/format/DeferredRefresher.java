package com.luciad.internal.lucy.format;

import javax.swing.Timer;

import com.luciad.lucy.map.ILcyLayerStyle;

/**
 * Refreshes after a delay whenever the style source changes, and stops listening once the icon of the
 * layer changes outside a refresh. The refresh method refreshes immediately.
 */
public abstract class DeferredRefresher<ILcdLayer extends com.luciad.view.ILcdLayer> {

  public static final int MAX_SCALE_LEVELS = 16;

  private final ILcdLayer layer;
  private final ILcyLayerStyle source;
  boolean listening = true;

  private final IconChangeListener layerListener = new IconChangeListener(this);
  private final TimerRestartListener sourceListener = new TimerRestartListener(this);

  /**
   * This is a one-shot 200 ms timer that each source change restarts. A burst of changes less than
   * 200 ms apart gives one refresh, 200 ms after the last change.
   */
  final Timer refreshTimer = new Timer(200, e -> runRefresh());

  protected DeferredRefresher(ILcdLayer aLayer, ILcyLayerStyle aSource) {
    refreshTimer.setRepeats(false);
    layer = aLayer;
    source = aSource;
    layer.addPropertyChangeListener(layerListener);
    source.addChangeListener(sourceListener);
  }

  /**
   * This bypasses the timer, so a pending timed refresh still fires later.
   */
  protected void refresh() {
    runRefresh();
  }

  final void dispose() {
    layer.removePropertyChangeListener(layerListener);
    source.removeChangeListener(sourceListener);
  }

  protected abstract void doRefresh();

  private void runRefresh() {
    // Cleared during the refresh so that icon changes made by doRefresh do not dispose this
    // refresher. The finally block restores it even if doRefresh throws.
    listening = false;
    try {
      doRefresh();
    } finally {
      listening = true;
    }
  }

  protected ILcdLayer getLayer() {
    return layer;
  }

}
