/*
 * Shows customizer dialogs for the layers a LayerAction keeps after filtering, in the way its
 * ApplyMode selects. Modal modes run a blocking customizer, and the OK/cancel/apply mode also
 * passes a CustomizerChangeListener that calls back into the abstract invalidateLayer. The
 * non-modal mode keeps one dialog per distinct layer set in dialogLayers and reuses an open one.
 * It closes dialogs by sending a window-closing event when their map is removed or a layer event
 * concerns them.
 */
package com.luciad.internal.lucy.map.action;

import com.luciad.action.ObjectAction;
import com.luciad.internal.lucy.util.CustomizerDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JDialog;

/**
 * Common base class for actions that show a layer customizer.
 */
public abstract class LayerCustomizerSupport {

  private final ILcyLucyEnv lucyEnv;
  private final ILcyGenericMapComponent<?, ?> layerContainer;

  private final ApplyMode mode;

  private boolean alwaysCustomizable = false;
  private final LayerAction layerAction;

  private final ObjectAction fallbackAction = new ObjectAction();
  /**
   * Maps each open non-modal dialog to the set of layers it customizes; registerDialog adds
   * entries and forgetDialog drops them.
   */
  private final Map<JDialog, Set<ILcdLayer>> dialogLayers = new HashMap<>();
  private final MapManagerListener<ILcdView, ILcdLayer> layerListener = MapManagerListener.onMapRemoved(this::onContainerDisposed);
  /**
   * For events whose ID is 5, closes every open dialog whose layer set contains the event's layer;
   * other events are ignored.
   */
  private final ILcdLayeredListener layeredListener = (ILcdLayeredListener & Serializable) event -> {
    if (event.getID() == 5) {
      closeDialogsForLayer(event.getLayer());
    }
  };

  /**
   * Constructor.
   *
   * @param aLayerAction     the layer action
   * @param aLucyEnv         the lucy env
   * @param aLayerContainer  the parent map
   * @param aApplyMode       the {@link ApplyMode} that must be used for the action
   */
  protected LayerCustomizerSupport(ILcyLucyEnv aLucyEnv, LayerAction aLayerAction,
                                   ILcyGenericMapComponent<?, ?> aLayerContainer,
                                   ApplyMode aApplyMode) {
    layerAction = aLayerAction;
    lucyEnv = aLucyEnv;
    layerContainer = aLayerContainer;
    // Listeners are registered only for non-modal modes, since only openCustomizer, reached in
    // that mode, puts dialogs into dialogLayers that must close when the map or a layer goes away.
    if (!aApplyMode.isModal()) {
      lucyEnv.getCombinedMapManager().addMapManagerListener(layerListener);
      ((ILcdLayered) layerContainer.getMainView()).addLayerListener(layeredListener);
    }
    mode = aApplyMode;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void setAlwaysCustomizable(boolean aAlwaysCustomizable) {
    alwaysCustomizable = aAlwaysCustomizable;
  }

  /**
   * Returns whether the layer or layers that are currently relevant to this action,
   * support the action of showing a customizer.
   *
   * @return <code>true</code> if the selected layers support showing a customizer panel
   */
  public boolean canCustomize() {
    List list = layerAction.getFilteredLayers();
    ILcyLucyEnv env = getLucyEnv();

    boolean canCustomize;
    // Checks run in order: no filtered layers or no Lucy environment gives false. One layer passes
    // when alwaysCustomizable is set or either factory accepts it. Several layers need the whole
    // list handled or all their contexts accepted together.
    if (list == null || list.isEmpty()) {
      canCustomize = false;
    } else if (env == null) {
      canCustomize = false;
    } else if (list.size() == 1) {
      LayerContext context = new LayerContext((ILcdLayer) list.get(0), layerAction.getView());
      canCustomize = alwaysCustomizable ||
                     new CompositeCustomizerPanelFactory(env).canCreateCustomizerPanel(context)
                     || env.getCompositeCustomizerFactory().canHandle(list.get(0));
    } else {
      LayerContext[] contexts = new LayerContext[list.size()];
      for (int i = 0; i < list.size(); i++) {
        ILcdLayer layer = (ILcdLayer) list.get(i);
        contexts[i] = new LayerContext(layer, layerAction.getView());
      }
      canCustomize = env.getCompositeCustomizerFactory().canHandle(list) ||
                     new CompositeCustomizerPanelFactory(env).canCreateCustomizerPanel(contexts);
    }
    return canCustomize;
  }

  /**
   * Must be called from the UI to show the customizer.
   *
   * @param aEvt UI event.
   */
  public void actionPerformed(ActionEvent aEvt) {
    // Modal modes block in performAction and the non-modal immediate-apply mode goes to
    // openCustomizer; a mode that is neither modal nor immediate-apply does nothing.
    List<ILcdLayer> layers = layerAction.getFilteredLayers();
    if (mode.isModal()) {
      performAction(layers, aEvt);
    } else if (mode.isImmediateApply()) {
      openCustomizer(layers, aEvt);
    }
  }

  private void performAction(List<ILcdLayer> aLayers, ActionEvent aEvent) {
    final CustomizerChangeListener listener = new CustomizerChangeListener(this, aLayers, layerContainer.getMainView());

    boolean displayed;
    if (mode.isImmediateApply()) {
      displayed = CustomizerDialogs.showCustomizer(aLayers.toArray(new ILcdLayer[0]), layerContainer.getMainView(), getLucyEnv(), aEvent);
    } else {
      displayed = CustomizerDialogs.showCustomizerByPriority(aLayers.toArray(new ILcdLayer[0]), layerContainer.getMainView(), getLucyEnv(), aEvent, listener, true);
    }
    if (!displayed) {
      // When no customizer could be shown, a single layer with alwaysCustomizable set still gets
      // the fallback ObjectAction run on it; with several layers nothing happens.
      if (aLayers.size() == 1 && alwaysCustomizable) {
        fallbackAction.setObject(aLayers.get(0));
        fallbackAction.actionPerformed(aEvent);
      }
    }
  }

  private void openCustomizer(List<ILcdLayer> aLayers, ActionEvent aEvent) {
    // An open dialog for the same set of layers, in any order, is reused: a dialog opened for [A,
    // B] comes to front when the action runs on [B, A].
    JDialog dialog = findDialog(aLayers);
    if (dialog != null) {
      dialog.toFront();
      return;
    }

    // forgetDialog is handed to the dialog as its callback; when invoked it drops the dialog from
    // dialogLayers.
    dialog = CustomizerDialogs.createCustomizerDialog(
        aLayers.toArray(new ILcdLayer[0]),
        layerContainer.getMainView(),
        getLucyEnv(),
        aEvent,
        this::forgetDialog);
    registerDialog(dialog, aLayers);
  }

  private JDialog findDialog(List<ILcdLayer> aLayers) {
    HashSet<ILcdLayer> targetLayers = new HashSet<>(aLayers);
    return dialogLayers.entrySet().stream()
        .filter(entry -> entry.getValue().equals(targetLayers))
        .map(Map.Entry::getKey)
        .findFirst()
        .orElse(null);
  }

  private void forgetDialog(JDialog aDialog) {
    dialogLayers.remove(aDialog);
  }

  private void onContainerDisposed(ILcyGenericMapComponent<?, ?> aDisposedMapComponent) {
    // Only the removal of this support's own map matters; its dialogs are closed and the map
    // manager listener is removed.
    if (aDisposedMapComponent == layerContainer) {
      // clear open dialogs
      closeDialogs(new ArrayList<>(dialogLayers.keySet()));

      getLucyEnv().getCombinedMapManager().removeMapManagerListener(layerListener);
    }
  }

  /**
   * Called when a customizer has changed the visual representation of a layer.
   *
   * @param aLayer    the layer that was invalidated.
   * @param aView     the view associated with this layer
   * @param aReason   the cause of the invalidation
   */
  public abstract void invalidateLayer(ILcdLayer aLayer, ILcdView aView, String aReason);

  private void closeDialogsForLayer(ILcdLayer aChangedLayer) {
    // Dialogs are collected into a list first, so closing them does not iterate dialogLayers while
    // a close may change it.
    List<JDialog> dialogs = dialogLayers.entrySet().stream()
        .filter(entry -> entry.getValue().contains(aChangedLayer))
        .map(Map.Entry::getKey)
        .collect(Collectors.toList());
    closeDialogs(dialogs);
  }

  private void closeDialogs(List<JDialog> aDialogs) {
    // Close each dialog as if the user closed its window
    aDialogs.forEach(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
  }

  private void registerDialog(JDialog aDialog, List<ILcdLayer> aLayers) {
    // The layers are stored as a set, which makes findDialog's comparison ignore order and
    // duplicates.
    dialogLayers.put(aDialog, new HashSet<>(aLayers));
  }
}
