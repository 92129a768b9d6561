package com.luciad.internal.lucy.map.action;

import com.luciad.beans.TLcdBeanEditAction;
import com.luciad.internal.lucy.util.CustomizerDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
 * This class is used to display a layer properties dialog for a layer in a map.
 * The dialog mode and the shared behavior can be customized using constructor arguments and the
 * {@link #invalidateLayer(ILcdLayer, ILcdView, String)} method.
 */
public abstract class LayerPropertiesActionSupport {

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyGenericMapComponent<?, ?> mapComponent;
  private final DialogMode dialogMode;
  private boolean useGeneratedCustomizers = false;
  private final LayerViewAction action;
  private final TLcdBeanEditAction beanEditAction = new TLcdBeanEditAction();
  //The open non-modal dialogs, with the layers each of them customizes
  private final Map<JDialog, Set<ILcdLayer>> dialogLayers = new HashMap<>();
  /**
   * Only registered in non-modal mode, and removed again once this map is removed.
   */
  private final ILcyGenericMapManagerListener<ILcdView, ILcdLayer> mapManagerListener = ILcyGenericMapManagerListener.onMapRemoved(this::onMapRemoved);
  /**
   * The intersection cast makes the lambda serializable, so it can travel with a serialized view's
   * listener list.
   */
  private final ILcdLayeredListener layeredListener = (ILcdLayeredListener & Serializable) this::onLayeredStateChanged;

  /**
   * Creates an action support object.
   *
   * @param aLucyEnv     The Lucy environment.
   * @param aAction      The {@link LayerViewAction} used to invoke the action. This action is also used
   *                     to track the invoked context of the action, such as the view and selected layers.
   * @param aMapComponent The map component.
   * @param aDialogMode  The dialog mode that determines the behaviour of the dialog. The mode determines
   *                     whether the dialog will try to show an immediate-apply-style dialog
   */
  protected LayerPropertiesActionSupport(
          ILcyLucyEnv aLucyEnv,
          LayerViewAction aAction,
          ILcyGenericMapComponent<?, ?> aMapComponent,
          DialogMode aDialogMode
                                        ) {
    action = aAction;
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    // Modal dialogs block until closed, so only non-modal ones need to be tracked and closed when
    // their map or layer goes away.
    if (!aDialogMode.isModal()) {
      fLucyEnv.getCombinedMapManager().addMapManagerListener(mapManagerListener);
      ((ILcdLayered) mapComponent.getMainView()).addLayeredListener(layeredListener);
    }
    dialogMode = aDialogMode;
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public void setUseGeneratedCustomizers(boolean aUseGeneratedCustomizers) {
    this.useGeneratedCustomizers = aUseGeneratedCustomizers;
  }

  /**
   * Returns <code>true</code> when the action is available for layers that the action can operate.
   */
  public boolean canCustomizeLayers() {
    List<ILcdLayer> filteredLayers = action.getFilteredLayers();
    ILcyLucyEnv lucy = getLucyEnv();
    boolean enabled;
    // With no layer left after filtering there is nothing to customize.
    if (filteredLayers == null || filteredLayers.isEmpty()) {
      enabled = false;
    } else if (lucy != null) {
      // A single layer may fall back to generated bean customizers; several layers need a
      // composite customizer or panel.
      if (filteredLayers.size() == 1) {
        TLcyLayerContext context = new TLcyLayerContext(filteredLayers.get(0), action.getView());
        //Enabled when a suitable customizer panel or customizer is available,
        //or when the generated bean customizers may be used.
        enabled = useGeneratedCustomizers
                || new TLcyCompositeCustomizerPanelFactory(lucy).canCreateCustomizerPanel(context)
                || lucy.getCompositeCustomizerFactory().canCreateCustomizer(filteredLayers.get(0));
      } else {
        // Builds one layer context per filtered layer, all sharing the action's view, in the same
        // order as the list.
        TLcyLayerContext contexts[] = new TLcyLayerContext[filteredLayers.size()];
        for (int index = 0; index < filteredLayers.size(); index++) {
          ILcdLayer selected_layer = filteredLayers.get(index);
          TLcyLayerContext context = new TLcyLayerContext(selected_layer, action.getView());
          contexts[index] = context;
        }
        enabled = lucy.getCompositeCustomizerFactory().canCreateCustomizer(filteredLayers) ||
                new TLcyCompositeCustomizerPanelFactory(lucy).canCreateCustomizerPanel(contexts);
      }
    } else {
      enabled = false;
    }
    return enabled;
  }

  /**
   * Shows the properties dialog using the given action event.
   */
  public void actionPerformed(ActionEvent aEvent) {
    List<ILcdLayer> filteredLayers = action.getFilteredLayers();
    // A mode that is neither modal nor immediate-apply does nothing here; no declared constant has
    // that combination.
    if (dialogMode.isModal()) {
      showCustomizer(filteredLayers, aEvent);
    } else if (dialogMode.isImmediateApply()) {
      showCustomizerDialog(filteredLayers, aEvent);
    }
  }

  private void showCustomizer(List<ILcdLayer> aFilteredLayers, ActionEvent aEvent) {
    CustomizerChangeListener invalidate_listener = new CustomizerChangeListener(aFilteredLayers, mapComponent.getMainView());
    boolean customizer_shown;
    if (dialogMode.isImmediateApply()) {
      customizer_shown = CustomizerDialogs.showCustomizerPanel(aFilteredLayers.toArray(new ILcdLayer[0]), mapComponent.getMainView(), getLucyEnv(), aEvent);
    } else {
      customizer_shown = CustomizerDialogs.showCustomizer(aFilteredLayers.toArray(new ILcdLayer[0]), mapComponent.getMainView(), getLucyEnv(), aEvent, invalidate_listener, true);
    }

    // The generated bean editor is only a fallback for a single layer when no registered
    // customizer was shown.
    if (!customizer_shown && aFilteredLayers.size() == 1 && useGeneratedCustomizers) {
      beanEditAction.setObject(aFilteredLayers.get(0));
      beanEditAction.actionPerformed(aEvent);
    }
  }

  private void showCustomizerDialog(List<ILcdLayer> aFilteredLayers, ActionEvent aEvent) {
    // The same layer set, in any order, reuses its open dialog instead of opening a second one.
    JDialog existingDialog = findExistingDialog(aFilteredLayers);

    if (existingDialog != null) {
      existingDialog.toFront();
      return;
    }

    // The dialog reports its own closing through removeDialog, which keeps dialogLayers in step
    // with the open windows.
    JDialog dialog = CustomizerDialogs.createCustomizerDialog(
            aFilteredLayers.toArray(new ILcdLayer[0]),
            mapComponent.getMainView(),
            getLucyEnv(),
            aEvent,
            this::removeDialog
                                                             );

    registerDialog(dialog, aFilteredLayers);
  }

  private JDialog findExistingDialog(List<ILcdLayer> aLayers) {
    // Set comparison ignores order and duplicates, so [a, b] and [b, a, a] match the same dialog.
    HashSet<ILcdLayer> layersAsSet = new HashSet<>(aLayers);

    return dialogLayers.entrySet()
                       .stream()
                       .filter(entry -> entry.getValue().equals(layersAsSet))
                       .map(Map.Entry::getKey)
                       .findFirst()
                       .orElse(null);
  }

  private void removeDialog(JDialog aDialog) {
    dialogLayers.remove(aDialog);
  }

  /**
   * Get rid of all the dialog windows when closing the map.
   */
  private void onMapRemoved(ILcyGenericMapComponent<?, ?> aMapComponent) {
    if (aMapComponent == mapComponent) {
      // Copies the keys because closing a dialog calls removeDialog, which would otherwise modify
      // the map while it is iterated.
      closeDialogs(new ArrayList<>(dialogLayers.keySet()));
      // Only the main view's layered listener stays registered after this.
      getLucyEnv().getCombinedMapManager().removeMapManagerListener(mapManagerListener);
    }
  }

  private void closeDialogsForLayer(ILcdLayer aLayer) {
    // Collected into a list first, since closing dialogs removes entries from dialogLayers.
    closeDialogs(dialogLayers.entrySet()
                             .stream()
                             .filter(entry -> entry.getValue().contains(aLayer))
                             .map(Map.Entry::getKey)
                             .collect(Collectors.toList()));
  }

  private void closeDialogs(List<JDialog> aDialogs) {
    // Sends a closing event instead of dispose so the dialog runs its normal close handling,
    // including removeDialog.
    aDialogs.forEach(dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
  }

  private void registerDialog(JDialog aDialog, List<ILcdLayer> aLayers) {
    dialogLayers.put(aDialog, new HashSet<>(aLayers));
  }

  /**
   * <p>Makes sure that the map is updated in response to changes made to layers
   * through the properties dialog.</p>
   * <p>This method is called as a result of the {@link java.beans.PropertyChangeListener}
   * being called on the properties dialog.</p>
   *
   * @param aLayer The layer for which the property change has occurred.
   * @param aView The view that contains the layer.
   * @param aDescription A description of the change event.
   */
  public abstract void invalidateLayer(ILcdLayer aLayer, ILcdView aView, String aDescription);

  /**
   * Enumeration of possible modes for the layer properties dialog.
   */
  public enum DialogMode {
    /**
     * Creates modal immediate apply-style dialogs.
     */
    IMMEDIATE_APPLY(true, true),
    /**
     * Creates immediate-apply-style dialogs that do not block the user.
     */
    IMMEDIATE_APPLY_NON_MODAL(true, false),
    /**
     * Creates dialogs that have apply/cancel buttons.
     */
    OK_CANCEL_APPLY_BUTTONS(false, true);

    private final boolean immediateApply;
    private final boolean modal;

    DialogMode(boolean aImmediateApply, boolean aModal) {
      immediateApply = aImmediateApply;
      modal = aModal;
    }

    boolean isImmediateApply() {
      return immediateApply;
    }

    boolean isModal() {
      return modal;
    }
  }

  private class CustomizerChangeListener implements PropertyChangeListener {
    List<ILcdLayer> fLayers;
    private final ILcdView view;

    public CustomizerChangeListener(List<ILcdLayer> aLayers, ILcdView aView) {
      super();
      fLayers = aLayers;
      view = aView;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only an event with no name and no values counts as a change to the visual representation;
      // named property events are ignored.
      if (evt.getPropertyName() == null && evt.getOldValue() == null && evt.getNewValue() == null) {
        ILcdView currentView = view;
        if (currentView != null) {
          for (ILcdLayer fLayer : fLayers) {
            invalidateLayer(fLayer, currentView, "Invalidating view because customizer has changed the visual representation of a layer");
          }
        }
      }
    }
  }

  private void onLayeredStateChanged(TLcdLayeredEvent e) {
    // Only LAYER_REMOVED events close the dialogs that include the affected layer.
    if (e.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
      closeDialogsForLayer(e.getLayer());
    }
  }
}
