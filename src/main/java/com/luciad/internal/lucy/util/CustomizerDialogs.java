/*
 * Opens customization UI for one or more map layers, using either customizer panels from a
 * composite panel factory or older bean-style customizers from the Lucy environment. Each public
 * entry point first wraps every layer in a layer context that shares the view. A single layer is
 * passed on as its one context, several as the array. showCustomizer walks the registered panel
 * factories in index order and may try the old customizers once along the way, while the other two
 * entry points only ask the composite factory.
 */
package com.luciad.internal.lucy.util;

import com.luciad.beans.ILcdPropertyDialog;
import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.beans.TLcdPropertyDialog;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.EventObject;
import java.util.function.Consumer;

import javax.swing.JDialog;

/**
 * Small utility class that provides some more advanced dialogs for customization/property editing.
 */
public class CustomizerDialogs {

  /**
   * <p>The priority when new and old style customizers are mixed. The old style customizers are tried
   * before the first customizer panel factory with a priority higher than this value.</p>
   */
  private static final int DEPRECATED_CUSTOMIZER_PRIORITY = 15000;

  /**
   * Holds only static helpers, so no instances are made.
   */
  private CustomizerDialogs() {
  }

  /**
   * Does nothing when cd is null. A customizer that is not a Window gets a property dialog whose
   * parent frame is found from the event source, so aEvent must be non-null on that path.
   */
  private static void showCustomizerDialog(Component cd, String title, EventObject aEvent) {
    if (cd != null) {
      // If it's a Window, take it verbatim
      if (cd instanceof Window) {
        showComponentWindow(cd);
      }
      // Otherwise wrap it in a ILcdPropertyDialog.
      else {
        ILcdPropertyDialog dialog = TLcdBeanGUIFactory.getSharedBeanGUIFactory().createPropertyDialog(
                null,
                cd,
                TLcdAWTUtil.findParentFrame(aEvent.getSource()),
                title,
                true);
        // Only the default dialog implementation has its button panel hidden; other
        // implementations keep theirs.
        if (dialog instanceof TLcdPropertyDialog) {
          ((TLcdPropertyDialog) dialog).setButtonPanelVisible(false);
        }
        showComponentWindow(dialog.getComponent());
      }
    }
  }

  /**
   * A Window is packed and centred before it is shown; any other component is only made visible.
   */
  private static void showComponentWindow(Component aComponent) {
    if (aComponent instanceof Window) {
      Window window = (Window) aComponent;
      window.pack();
      TLcdAWTUtil.centerWindow(window);
    }
    aComponent.setVisible(true);
  }

  /**
   * Returns false and shows nothing when the composite factory cannot handle the context or
   * context array.
   */
  public static boolean showCustomizerPanel(ILcdLayer[] aLayers, ILcdView aView, ILcyLucyEnv aEnv, ActionEvent aEvent) {
    TLcyLayerContext[] layerContexts = toLayerContexts(aLayers, aView);
    Object object = aLayers.length == 1 ? layerContexts[0] : layerContexts;
    TLcyCompositeCustomizerPanelFactory compositeCustomizerPanelFactory = new TLcyCompositeCustomizerPanelFactory(aEnv);
    if (compositeCustomizerPanelFactory.canCreateCustomizerPanel(object)) {
      ILcyCustomizerPanel customizerPanel = compositeCustomizerPanelFactory.createCustomizerPanel(object);
      customizerPanel.setObject(object);
      ALinGUIUtil.showCustomizerPanelApplyImmediatelyPanel(customizerPanel, aEvent);
      return true;
    }
    return false;
  }

  /**
   * Does the same lookup as showCustomizerPanel, but returns the non-modal dialog to the caller
   * and passes aExtraCloseAction on to the GUI helper. Returns null when no panel factory fits.
   */
  public static JDialog createCustomizerDialog(ILcdLayer[] aLayers, ILcdView aView, ILcyLucyEnv aEnv, ActionEvent aEvent, Consumer<JDialog> aExtraCloseAction) {
    TLcyLayerContext[] layerContexts = toLayerContexts(aLayers, aView);
    Object object = aLayers.length == 1 ? layerContexts[0] : layerContexts;
    TLcyCompositeCustomizerPanelFactory compositeCustomizerPanelFactory = new TLcyCompositeCustomizerPanelFactory(aEnv);
    if (compositeCustomizerPanelFactory.canCreateCustomizerPanel(object)) {
      ILcyCustomizerPanel customizerPanel = compositeCustomizerPanelFactory.createCustomizerPanel(object);
      customizerPanel.setObject(object);
      return ALinGUIUtil.showCustomizerPanelImmediatelyApplyNonModal(customizerPanel, aEvent, aExtraCloseAction);
    }
    return null;
  }


  /**
   * Shows at most one customizer and returns whether one was shown. For example, with
   * aAllowUsageOfOldCustomizers true and factories at priorities 20000 then 10000: at index 0,
   * 20000 > 15000, so the old customizers are tried first and the loop ends if one is shown;
   * otherwise factory 0 and then factory 1 are asked. If no factory's priority exceeds 15000, the
   * old customizers are never tried.
   */
  public static boolean showCustomizer(ILcdLayer[] aLayers, ILcdView aView, ILcyLucyEnv aEnv, ActionEvent aEvent, PropertyChangeListener aPropertyChangeListener, boolean aAllowUsageOfOldCustomizers) {
    TLcyLayerContext[] layer_context_array = toLayerContexts(aLayers, aView);
    // For single layer: just use that layer's context.
    Object object = aLayers.length == 1 ? layer_context_array[0] : layer_context_array;
    // Old-style customizers receive the layer or the layer array itself, not the layer contexts
    // that the panel factories get.
    Object layerBean;
    if (aLayers.length == 1) {
      layerBean = aLayers[0];
    }
    else {
      layerBean = aLayers;
    }
    // find first compatible panel factory
    TLcyCompositeCustomizerPanelFactory compositeCustomizerPanelFactory = new TLcyCompositeCustomizerPanelFactory(aEnv);

    // Starting as already checked when old customizers are not allowed keeps the old-style branch
    // below from ever running.
    boolean oldCustomizerChecked = !aAllowUsageOfOldCustomizers;
    boolean customizerShown = false;
    for (int i = 0; i < compositeCustomizerPanelFactory.getCustomizerPanelFactoryCount() && !customizerShown; i++) {
      ILcyCustomizerPanelFactory factory = compositeCustomizerPanelFactory.getCustomizerPanelFactory(i);
      int priority = compositeCustomizerPanelFactory.getCustomizerPanelFactoryPriority(i);

      if (!oldCustomizerChecked && DEPRECATED_CUSTOMIZER_PRIORITY < priority) {
        oldCustomizerChecked = true;
        // try all old gui style customizers
        customizerShown = showCustomizerFromFactory(aEnv.getCompositeCustomizerFactory(), layerBean, aEvent, aPropertyChangeListener);
      }

      // Skipped when an old customizer was just shown at this same index.
      if (!customizerShown && factory.canCreateCustomizerPanel(object)) {
        ILcyCustomizerPanel customizer_panel = factory.createCustomizerPanel(object);
        customizer_panel.setObject(object);
        ALinGUIUtil.showCustomizerPanel(customizer_panel, aEvent);
        customizerShown = true;
      }
    }

    return customizerShown;
  }

  /**
   * Returns false without showing anything when the factory cannot handle aObject. The customizer
   * is cast to Component, so factories used here must produce AWT components. The listener is
   * attached only while showCustomizerDialog runs, and the finally block removes it even if
   * showing throws.
   */
  private static boolean showCustomizerFromFactory( ILcyCustomizerFactory aCustomizerFactory, Object aObject, ActionEvent aEvent, PropertyChangeListener aPropertyChangeListener) {
    if (aCustomizerFactory.canCreateCustomizer(aObject)) {
      String dialog_title = aCustomizerFactory.createCustomizerDisplayName(aObject);
      Customizer customizer = aCustomizerFactory.createCustomizer(aObject);
      customizer.setObject(aObject);

      try {
        if (aPropertyChangeListener != null){
          customizer.addPropertyChangeListener(aPropertyChangeListener);
        }
        showCustomizerDialog((Component) customizer, dialog_title, aEvent);
        return true;
      }finally{
        if ((aPropertyChangeListener != null)){
          customizer.removePropertyChangeListener(aPropertyChangeListener);
        }
      }
    }
    return false;
  }

  /**
   * Builds one context per layer, in input order. An empty array gives an empty result, which the
   * callers pass on as the array object.
   */
  private static TLcyLayerContext[] toLayerContexts(ILcdLayer[] aLayers, ILcdView aView) {
    return Arrays.stream(aLayers)
                 .map(l -> new TLcyLayerContext(l, aView))
                 .toArray(TLcyLayerContext[]::new);
  }
}
