package com.luciad.view.lightspeed.swing;

import com.luciad.util.ILcdStatusListener;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.swing.ALcdBusyLayerTreeNodeCellRenderer;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.swing.TLcdLayerTreeNodeCellRenderer;

import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;

/**
 * <p>Layer tree node renderer that adds busy layer indication to the default functionality.</p>
 * <p>A layer is considered to be busy if one of its descendant layers is busy.
 * The busy state information of the layers is monitored using an {@link com.luciad.util.ILcdStatusListener} by listening to
 * the {@link com.luciad.view.lightspeed.layer.ILspLayer}s of the view.
 * It's therefore not recommended to re-use this renderer across multiple trees.</p>
 */
public class TLspBusyLayerCellRenderer extends ALcdBusyLayerTreeNodeCellRenderer {

  /**
   * Status listeners keyed by the layer they are registered on, so they can be removed again when
   * the layer leaves the view or the view is emptied.
   */
  private Map<ILspLayer, LayerStateListener> layerListeners = new HashMap<>();
  // Only make a layer visually busy after determining it is busy for a bit of painting time
  private HashMap<ILcdLayer, Long> paintStartTimes;

  /**
   * Constructor with default delegate renderer parameters for renderer icon, font, fore- and background color.
   * 
   * @param aView  The view to which the layers in the tree belong
   * @param aDelegateRenderer The delegate renderer that provides the default tree node rendering
   */
  public TLspBusyLayerCellRenderer(ILspView aView, TLcdLayerTreeNodeCellRenderer aDelegateRenderer) {
    super(aDelegateRenderer);
    registerLayerListeners(aView);
    paintStartTimes = new HashMap<>();
  }

  /**
   * Runs under the view's read lock so the layer enumeration is not changed by another thread
   * while listeners are attached.
   */
  private void registerLayerListeners(ILspView aView) {
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(aView)) {
      // add layer status listeners
      for (Enumeration<?> layers = aView.layers(); layers.hasMoreElements(); ) {
        ILcdLayer layer = (ILcdLayer) layers.nextElement();
        if (layer instanceof ILspLayer) {
          ILspLayer lightspeedLayer = (ILspLayer) layer;
          // Each listener holds the renderer only weakly, so a layer that outlives the renderer
          // does not keep it alive; the listener removes itself on its next event once the
          // renderer is gone.
          LayerStateListener layerStateListener = new LayerStateListener(this);
          lightspeedLayer.addStatusListener(layerStateListener);
          layerListeners.put(lightspeedLayer, layerStateListener);
        }
      }
      // add layered listener to update the layer status listeners when the view layers are added or removed
      aView.addLayeredListener(new LayeredListener(this));
    }
  }

  /**
   * The busy indication is delayed: the first render that sees a busy layer only records the time,
   * and later renders at least 100 ms after that change the label. A layer that is busy for a
   * shorter time never shows progress.
   */
  @Override
  protected void updateRendererFromLayer(JTree aTree, ILcdLayer aLayer, boolean aSelected, boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus, TLcdLayerTreeNodeCellRenderer aRenderer) {
    // update layer information and colors
    super.updateRendererFromLayer(aTree, aLayer, aSelected, aExpanded, aLeaf, aRow, aHasFocus, aRenderer);
    // Only paint something if the layer - or one of its children if any - is busy.
    if (!isLayerOrDescendantPainting(aLayer) || !(aLayer instanceof ILspLayer)) {
      return;
    }

    // Check status listener for the layer
    LayerStateListener stateListener = layerListeners.get(aLayer);
    // A missing listener (the layer is not a direct view layer) or state 2 clears the start time,
    // so the next busy period starts its delay from zero again.
    if (stateListener == null || stateListener.getState() == 2) {
      paintStartTimes.remove(aLayer);
      return;
    }

    // Showing the label change depends on this render call coming after the 100 ms; nothing here
    // schedules a repaint, so the label updates on the next tree repaint.
    if (paintStartTimes.containsKey(aLayer)) {
      // Only display busy status if layer has been busy for at least 100ms
      if (System.currentTimeMillis() - paintStartTimes.get(aLayer) < 100) {
        return;
      }

      // Update the icon of the label
      aRenderer.getLabel().setIcon(updateLabelIcon(aRenderer.getLabel().getIcon(), aLayer, stateListener.isDeterminate(), stateListener.getProgress()));
      aRenderer.getLabel().setDisabledIcon(updateLabelDisabledIcon(aRenderer.getLabel().getDisabledIcon(), aLayer, stateListener.isDeterminate(), stateListener.getProgress()));
      // Update the text of the label
      aRenderer.getLabel().setText(updateLabelText(aRenderer.getLabel().getText(), aLayer, stateListener.isDeterminate(), stateListener.getProgress()));
    } else {
      // The first busy render only starts the timer and leaves the label unchanged.
      paintStartTimes.put(aLayer, System.currentTimeMillis());
    }
  }

  /**
   * Returns an updated version of the text used in the label showing the layer name.
   * By default, the layer name is postfixed with a percentage indicating the progress.
   * Override this method if you want to change this behavior.<br/>
   * Some extra data is passed, so you can render progress indications differently depending on the layer, progress and determinate state. <br/>
   * For example, you might want to draw a small graphical progress bar above the normal layer icon. The label icon will be requested first by
   * calling {@link #updateLabelIcon} then the label disabled icon will be requested through {@link #updateLabelDisabledIcon},
   * the default implementation of these methods simply return the default icons.
   * 
   * @param aDefaultText The default text of the label
   * @param aLayer The layer shown in the label
   * @param aIsDeterminate Indicates whether the progress is indeterminate or not
   * @param aProgress The current progress as a double between 0 and 1
   *
   * @return The updated text to be used in the label
   */
  protected String updateLabelText(String aDefaultText, ILcdLayer aLayer, boolean aIsDeterminate, double aProgress) {
    if (aIsDeterminate) {
      // The cast truncates toward zero, for example 0.999 becomes 99 and is shown as "Layer ( 99 %
      // )".
      int roundedProgress = (int) (aProgress * 100.0); // truncate to a whole percentage
      return aDefaultText + " ( " + roundedProgress + " % )";
    } else {
      return aDefaultText;
    }
  }

  /**
   * Returns an updated version of the icon used in the label showing the layer name.
   * This changes the label icon if the given layer is busy.
   * By default, this method simply returns the default icon (passed into this function as the parameter).
   * Override this method if you want to change this behavior.<br/>
   * Some extra data is passed, so you can render progress indications differently depending on the layer, progress and determinate state.<br/>
   * For example, you might want to draw a small graphical progress bar above the normal layer icon. The label icon will be requested first by
   * calling this method, then the label disabled icon will be requested through {@link #updateLabelDisabledIcon},
   * the default implementations of these methods simply return the default icons.
   *
   * @param aDefaultIcon The default icon of the label
   * @param aLayer The layer shown in the label
   * @param aIsDeterminate Indicates whether the progress is indeterminate or not
   * @param aProgress The current progress as a double between 0 and 1
   *
   * @return The updated icon to be used in the label
   */
  protected Icon updateLabelIcon(Icon aDefaultIcon, ILcdLayer aLayer, boolean aIsDeterminate, double aProgress) {
    return aDefaultIcon;
  }

  /**
   * Returns an updated version of the disabled icon used in the label showing the layer name.
   * This changes the label disabled icon if the given layer is busy.
   * By default, this method simply returns the default disabled icon (passed into this function as the parameter).
   * Override this method if you want to change this behavior.<br/>
   * Some extra data is passed, so you can render progress indications differently depending on the layer, progress and determinate state.<br/>
   * For example, you might want to draw a small graphical progress bar above the normal layer icon. The label icon will be requested first by
   * calling {@link #updateLabelIcon}, then the label disabled icon will be requested through this method,
   * the default implementations of these methods simply return the default icons.
   *
   * @param aDefaultDisabledIcon The default disabled icon of the label
   * @param aLayer The layer shown in the label
   * @param aIsDeterminate Indicates whether the progress is indeterminate or not
   * @param aProgress The current progress as a double between 0 and 1
   *
   * @return The updated icon to be used in the label
   */
  protected Icon updateLabelDisabledIcon(Icon aDefaultDisabledIcon, ILcdLayer aLayer, boolean aIsDeterminate, double aProgress) {
    return aDefaultDisabledIcon;
  }

  /**
   * Indicates if the given layer is busy at the moment, or if any of its child layers (if any) is busy.
   * @param aLayer The layer to check
   * @return <code>true</code> if it is busy or has a busy child layer, <code>false</code> otherwise
   */
  protected boolean isLayerOrDescendantBusy(ILcdLayer aLayer) {
    // Descendants are checked first and the first busy one ends the search; a group layer counts
    // as busy when any shown descendant is.
    if (aLayer instanceof ILcdLayered) {
      for (Enumeration<?> layers = ((ILcdLayered) aLayer).layers(); layers.hasMoreElements(); ) {
        boolean busy = isLayerOrDescendantBusy((ILcdLayer) layers.nextElement());
        if (busy) {
          return true;
        }
      }
    }
    boolean isLayerBusy = isLayerBusyState(aLayer);
    // A layer only counts as busy if it is a Lightspeed layer, visible and not an empty node.
    return aLayer instanceof ILspLayer && isLayerShown(aLayer) && isLayerBusy;
  }

  private boolean isLayerBusyState(ILcdLayer aLayer) {
    if (!(aLayer instanceof ILspLayer)) {
      return false;
    }
    LayerStateListener myLayerStateListener = layerListeners.get(aLayer);
    // States 1 and 3 count as busy; any other state, or no listener, counts as idle.
    return myLayerStateListener != null && (1 == myLayerStateListener.getState() || 3 == myLayerStateListener.getState());
  }

  /**
   * Indicates if the given layer is actually painting at the moment, or if any of its child layers (if any) is actually painting.
   * @param aLayer The layer to check
   * @return <code>true</code> if it is painting or has a painting child layer, <code>false</code> otherwise
   */
  protected boolean isLayerOrDescendantPainting(ILcdLayer aLayer) {
    // Same check as isLayerOrDescendantBusy, which updateRendererFromLayer uses to decide whether
    // to go on.
    if (aLayer instanceof ILcdLayered) {
      for (Enumeration<?> layers = ((ILcdLayered) aLayer).layers(); layers.hasMoreElements(); ) {
        boolean busy = isLayerOrDescendantPainting((ILcdLayer) layers.nextElement());
        if (busy) {
          return true;
        }
      }
    }
    return aLayer instanceof ILspLayer && isLayerShown(aLayer) && isLayerBusyState(aLayer);
  }

  private boolean isLayerShown(ILcdLayer aLayer) {
    if (!aLayer.isVisible()) {
      return false;
    }

    if (!(aLayer instanceof ILspLayer)) {
      return true;
    }

    // A visible Lightspeed layer that is an empty node is treated as not shown, so it never
    // displays busy.
    if (TLcdLayerTreeNodeUtil.isEmptyNode(aLayer)) {
      return false;
    }

    return true;
  }

  /**
   * Keeps the last status event per layer. getState is not synchronized, unlike the other getters,
   * and statusChanged writes the fields without a lock.
   */
  private static class LayerStateListener implements ILcdStatusListener<ILspLayer> {
    private int state;
    private double progress;
    private boolean determinate;
    private WeakReference<TLspBusyLayerCellRenderer> rendererRef;

    private LayerStateListener(TLspBusyLayerCellRenderer aLightspeedBusyLayerCellRenderer) {
      rendererRef = new WeakReference<>(aLightspeedBusyLayerCellRenderer);
    }

    public int getState() {
      return state;
    }

    public synchronized double getProgress() {
      return progress;
    }

    public synchronized boolean isDeterminate() {
      return determinate;
    }

    @Override
    public void statusChanged(TLcdStatusEvent<ILspLayer> aEvent) {
      // The previous values are read before being overwritten so the renderer is only told about
      // real changes.
      TLspBusyLayerCellRenderer lightspeedBusyLayerCellRenderer = rendererRef.get();
      double oldProgress = progress;
      int oldType = state;
      boolean oldDeterminate = determinate;

      progress = aEvent.getValue();
      state = aEvent.getID();
      determinate = !aEvent.isProgressIndeterminate();

      // If the renderer has been garbage collected, the listener unregisters itself from the layer
      // that fired the event.
      if (lightspeedBusyLayerCellRenderer != null) {
        if (oldProgress != progress || oldType != state || oldDeterminate != determinate) {
          lightspeedBusyLayerCellRenderer.layerStateChanged((ILcdLayer) aEvent.getSource());
        }
      } else {
        aEvent.getSource().removeStatusListener(this);
      }
    }
  }

  private static class LayeredListener implements ILcdLayeredListener {
    private WeakReference<TLspBusyLayerCellRenderer> rendererRef;

    private LayeredListener(TLspBusyLayerCellRenderer aLightspeedBusyLayerCellRenderer) {
      rendererRef = new WeakReference<>(aLightspeedBusyLayerCellRenderer);
    }

    public void layeredStateChanged(TLcdLayeredEvent e) {
      TLspBusyLayerCellRenderer lightspeedBusyLayerCellRenderer = rendererRef.get();
      if (lightspeedBusyLayerCellRenderer != null) {
        // ALL_REMOVED drops every status listener and all start times.
        if (e.getID() == TLcdLayeredEvent.ALL_REMOVED) {
          Set<ILspLayer> layerSet = lightspeedBusyLayerCellRenderer.layerListeners.keySet();
          for (ILspLayer lspLayer : layerSet) {
            lspLayer.removeStatusListener(lightspeedBusyLayerCellRenderer.layerListeners.get(lspLayer));
          }
          lightspeedBusyLayerCellRenderer.layerListeners.clear();
          lightspeedBusyLayerCellRenderer.paintStartTimes.clear();
        } else if (e.getID() == TLcdLayeredEvent.LAYER_ADDED) {
          ILcdLayer layer = e.getLayer();
          if (layer instanceof ILspLayer) {
            ILspLayer lspLayer = (ILspLayer) layer;
            LayerStateListener listener = new LayerStateListener(lightspeedBusyLayerCellRenderer);
            lspLayer.addStatusListener(listener);
            lightspeedBusyLayerCellRenderer.layerListeners.put(lspLayer, listener);
          }
        } else if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
          ILcdLayer layer = e.getLayer();
          if (layer instanceof ILspLayer) {
            ILspLayer lspLayer = (ILspLayer) layer;
            LayerStateListener removedLayerStateListener = lightspeedBusyLayerCellRenderer.layerListeners.remove(lspLayer);
            lspLayer.removeStatusListener(removedLayerStateListener);
          }
          lightspeedBusyLayerCellRenderer.paintStartTimes.remove(layer);
        }
      } else {
        // the renderer has been garbage collected, so stop listening to the view
        ((ILcdLayered) e.getSource()).removeLayeredListener(this);
      }
    }
  }
}
