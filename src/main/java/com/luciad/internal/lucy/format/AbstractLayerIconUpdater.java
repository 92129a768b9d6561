/*
 * Keeps a layer's icon in step with its layer style. Subclasses compute the icon in updateIcon.
 * initialize sets the icon once and, when a style exists, registers a listener that recomputes the
 * icon on every style change. With a null style, the icon is set once and never followed.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.view.ILcdLayer;

/**
 * Keeps the icon of a layer in line with its layer style: the icon is set when the updater is
 * initialized and set again each time the style changes.
 *
 * @param <T> the type of layer
 */
public abstract class AbstractLayerIconUpdater<T extends ILcdLayer> {

  private final T layer;
  private final ILcyLayerStyle layerStyle;

  protected AbstractLayerIconUpdater(T aLayer, ILcyLayerStyle aLayerStyle) {
    layer = aLayer;
    layerStyle = aLayerStyle;
  }

  /**
   * Sets the icon of the layer and starts following the changes of its style. Subclasses call this
   * once, at the end of their constructor, when {@link #updateIcon()} can run.
   */
  protected final void initialize() {
    updateIcon();
    if (layerStyle != null) {
      // The anonymous listener holds a reference to this updater and is never removed by this
      // class. The updater therefore stays reachable for as long as the style keeps its listeners.
      layerStyle.addChangeListener(new ILcdChangeListener() {
        @Override
        public void stateChanged(TLcdChangeEvent aChangeEvent) {
          updateIcon();
        }
      });
    }
  }

  /**
   * Sets the icon of {@link #getLayer() the layer} from its current style.
   */
  protected abstract void updateIcon();

  public T getLayer() {
    return layer;
  }
}
