package com.luciad.internal.samples.ogc.featureinfo.common;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.samples.common.SampleColors;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wmts.client.ClientProvider;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDescriptor;
import com.luciad.ogc.wmts.client.TileRequest;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Turns mouse clicks into GetFeatureInfo requests on the view's layers, runs them off the calling
 * thread one at a time, and shows the first non-empty answer as a fully selected result layer.
 */
public abstract class FeatureInfoHandler<V extends ILcdLayered & ILcdView, L extends ILcdLayer> extends MouseAdapter {

  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger(FeatureInfoHandler.class);

  private final ThreadPoolExecutor executor;
  private final V view;
  /**
   * Layer where to show the results of a feature info request.
   */
  L resultLayer = null;
  /**
   * Layer where the feature info request originated from.
   */
  L sourceLayer = null;
  /**
   * Flag to prevent reentrant behaviour.
   */
  private boolean clearing;

  /**
   * A single worker handles requests in the order they were submitted; because core threads may
   * time out, it ends after 10 idle seconds.
   */
  public FeatureInfoHandler(V aView) {
    // Set up an executor to run the feature info workers on, but make sure they don't block Java from quitting
    executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                                      runnable -> {
                                        Thread thread = new Thread(runnable, "WMTSGetFeatureInfoThread");
                                        thread.setDaemon(true);
                                        return thread;
                                      });
    executor.allowCoreThreadTimeOut(true);

    view = aView;
    // Registered once per handler, so a change to the source or result layer removes the shown
    // result.
    view.addLayeredListener(new ClearOnChangeListener<>(this));
  }

  /**
   * Creates an icon to highlight individual objects.
   *
   * @param aSelected <code>true</code> if the icon for selected objects should be returned, <code>false</code> otherwise.
   * @return an icon.
   */
  protected static ILcdIcon createHighlightIcon(boolean aSelected) {
    int width = 2;
    // Selected icons are 8 high instead of 6 and red instead of white; both are 2 wide with alpha
    // 128.
    int height = aSelected ? 8 : 6;

    Color fillColor = aSelected ? new Color(255, 0, 0, 128) :
                      new Color(255, 255, 255, 128);
    TLcdSymbol icon = new TLcdSymbol(width, height, fillColor, SampleColors.ICON_COLOR);
    icon.setAntiAliasing(true);
    return icon;
  }

  protected abstract TileRequest createRequest(V aView, L aLayer, int aX, int aY);

  protected abstract void showModel(V aView, ILcdModel aModel);

  protected abstract boolean isEnabled(V aView);

  /**
   * A modified click, or a selection in a layer other than a FeatureInfo layer, clears the result.
   * A disabled view, a non-left button or any selection stops the click. Otherwise a request is
   * made at the click position.
   */
  protected final void handleClick(MouseEvent e) {
    TLcdAWTUtil.invokeNowOrLater(() -> {
      if (handleUnmodifiedClick(e, view)) {
        clearResult();
        return;
      }
      if (handleSelectionClick(e, view)) {
        return;
      }
      requestFeatureInfo(e.getX(), e.getY());
    });
  }

  /**
   * Returns true when the click must not start a request; the result layer's own selection counts
   * here.
   */
  private boolean handleSelectionClick(MouseEvent aEvent, V aView) {
    if (!isEnabled(aView)) {
      return true;
    }
    if (!SwingUtilities.isLeftMouseButton(aEvent)) {
      return true;
    }

    // Selection?
    return hasSelection(aView, false);
  }

  /**
   * Returns true when the current result should be cleared instead of requesting new info.
   */
  private boolean handleUnmodifiedClick(MouseEvent e, V aView) {
    int modifiersMask = InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK;
    if ((e.getModifiersEx() & modifiersMask) != 0) {
      // Some modifier was pressed.
      return true;
    }
    // Completely unmodified. If a layer other than a feature info layer has a selection, clear the result instead.
    return hasSelection(aView, true);
  }

  private boolean hasSelection(V aView, boolean aExcludeFeatureInfo) {
    return aView.getLayers().stream()
                .filter(l -> !aExcludeFeatureInfo || !isFeatureInfoLayer(l))
                .anyMatch(l -> l.getSelectionCount() > 0);
  }

  private boolean isFeatureInfoLayer(ILcdLayer aLayer) {
    return FeatureInfoDecoder.isFeatureInfoModel(aLayer.getModel());
  }

  /**
   * With no candidate layer the result is cleared at once; otherwise the layers are queried on the
   * worker thread.
   */
  public void requestFeatureInfo(int aX, int aY) {
    // Find the layers that can create a GetFeatureInfo request for this location.
    final List<LayerRequest<L>> layers = findLayersAt(aX, aY);
    if (layers.isEmpty()) {
      clearResult();
    } else {
      // The layers are asked one after the other; the first non-empty result is shown.
      // If a request fails, the next layer is tried.
      executor.execute(() -> {
        for (LayerRequest<L> layerRequest : layers) {
          try {
            ILcdModel model = fetchInfoModel(layerRequest);
            try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
              // Skip empty results and try the next layer
              if (model == null || !model.elements().hasMoreElements()) {
                continue;
              }
              TLcdAWTUtil.invokeNowOrLater(() -> {
                    showResult(model, layerRequest.layer);
            });
            }
            // After one result is shown, the remaining layers are not asked.
            return;
          } catch (IOException e1) {
            // Only IOExceptions are caught; the loop continues with the next layer.
            LOG.warn("Encountered an error while doing a GetFeatureInfo request", e1);
          }
        }
        // Reached only when no layer gave a non-empty result.
        TLcdAWTUtil.invokeNowOrLater(() -> {
              clearResult();
        });
      });
    }
  }

  /**
   * Returns null for an invisible layer, for a model whose descriptor is not a WMTS model descriptor, for an empty
   * model, or when no data comes back.
   */
  private ILcdModel fetchInfoModel(LayerRequest<L> aLayerRequest) throws IOException {
    if (!aLayerRequest.layer.isVisible()) {
      return null;
    }

    ILcdModel model = aLayerRequest.layer.getModel();
    if (!(model.getModelDescriptor() instanceof TLcdWMTSModelDescriptor)) {
      return null;
    }
    try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(model)) {
      Enumeration enumeration = model.elements();
      if (!enumeration.hasMoreElements()) {
        // Empty model
        return null;
      }
      // The request is performed through the first element of the model.
      ClientProvider provider = (ClientProvider) enumeration.nextElement();
      // The response stream is closed when this block exits, after decoding has finished.
      try (InputStream data = new java.io.BufferedInputStream(provider.getClient().getFeatureInfo(aLayerRequest.request))) {
        if (data != null) {
          return FeatureInfoDecoder
            .decodeFeatureInfo(data, aLayerRequest.layer.getLabel() + " Info");
        }
      }
    }
    return null;
  }

  private void showResult(ILcdModel aModel, L aLayer) {
    // Removes any previous result first, so at most one result layer exists.
    clearResult();
    showModel(view, aModel);
    resultLayer = (L) view.layerOf(aModel);
    if (resultLayer != null) {
      sourceLayer = aLayer;
      // Put the result layer directly above the source layer.
      int sourceLayerIdx = view.indexOf(sourceLayer);
      view.moveLayerAt(sourceLayerIdx + 1, resultLayer);
      // Elements are copied while the model lock is held and selected after it is released.
      Collection collection = new ArrayList<>();
      try (TLcdLockUtil.Lock lock = TLcdLockUtil.readLock(aModel)) {
        Enumeration enumeration = aModel.elements();
        while (enumeration.hasMoreElements()) {
          collection.add(enumeration.nextElement());
        }
      }
      for (Object object : collection) {
        resultLayer.selectObject(object, true, ILcdFireEventMode.FIRE_LATER);
      }
      resultLayer.fireCollectedSelectionChanges();
      // Added only after the selection changes are fired, so selecting the result's own elements
      // does not clear it.
      resultLayer.addSelectionListener(new SelectionClearListener(this));
    }
  }

  /**
   * clearSelection and removeLayer can call back here through the selection and layer listeners;
   * the flag turns those nested calls into no-ops. The fields are reset even when no layer was
   * shown.
   */
  final void clearResult() {
    if (clearing) {
      return;
    }
    if (resultLayer != null) {
      clearing = true;
      try {
        resultLayer.clearSelection(ILcdFireEventMode.FIRE_NOW);
        view.removeLayer(resultLayer);
      } finally {
        clearing = false;
      }
    }
    resultLayer = null;
    sourceLayer = null;
  }

  private List<LayerRequest<L>> findLayersAt(int aX, int aY) {
    // Collect a request for every layer of the view that can create one.
    ArrayList<LayerRequest<L>> layers = new ArrayList<>();

    view.<L>getLayers().stream()
        .map(layer -> {
          TileRequest tileRequest = createRequest(view, layer, aX, aY);
          // Null if the layer cannot create a request
          return tileRequest == null ? null : new LayerRequest<>(layer, tileRequest);
        })
        .filter(Objects::nonNull)
        .forEach(layers::add);

    // Ask the layers in reverse order.
    Collections.reverse(layers);

    return layers;
  }

}
