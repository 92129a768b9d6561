/*
 * Keeps a layer's icon in step with its layer style. Each style change restarts a one-shot Swing
 * timer, and when the timer fires the subclass's updateIcon runs. An icon property change on the
 * layer that does not come from that update removes both listeners for good, so an icon set
 * elsewhere is not overwritten.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Timer;

/**
 * Base class for updating a layer's icon when its layer style changes.
 * It stops listening once the icon is set from elsewhere.
 */
public abstract class IconUpdater<Layer extends ILcdLayer> {

  public static final int ICON_SIZE = 16;

  private final Layer layer;
  private final ILcyLayerStyle layerStyle;

  /**
   * Cleared only while updateIcon runs, so icon events raised by our own update are not taken for
   * an outside change.
   */
  private boolean updating = true;

  private final IconPropertyListener propertyListener = new IconPropertyListener();
  private final StyleChangeListener styleListener = new StyleChangeListener();

  // Coalesces successive style change notifications into a single icon update.
  private final Timer timer;

  protected IconUpdater(Layer aLayer, ILcyLayerStyle aLayerStyle) {
    // Non-repeating and restarted on each style change, so a burst of changes leads to one update
    // 200 ms after the last one. The action runs on the Swing event dispatch thread.
    timer = new Timer(200, e -> updateIconSilently());
    timer.setRepeats(false);
    layer = aLayer;
    layerStyle = aLayerStyle;
    layer.addPropertyChangeListener(propertyListener);
    layerStyle.addChangeListener(styleListener);
  }

  protected void refreshIcon() {
    updateIconSilently();
  }

  private void dispose() {
    layer.removePropertyChangeListener(propertyListener);
    layerStyle.removeChangeListener(styleListener);
  }

  protected abstract void updateIcon();

  private void updateIconSilently() {
    updating = false;
    try {
      updateIcon();
    } finally {
      updating = true;
    }
  }

  protected Layer getLayer() {
    return layer;
  }

  private class IconPropertyListener implements PropertyChangeListener {

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (updating && "icon".equals(evt.getPropertyName())) {
        dispose();
      }
    }
  }

  private class StyleChangeListener implements ILcdChangeListener {

    @Override
    public void stateChanged(TLcdChangeEvent aChangeEvent) {
      timer.restart();
    }
  }
}
