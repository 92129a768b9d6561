/*
 * Offers layer property customizers. For a layer it finds the 2D view holding it, wraps layer and
 * view in a LayerContext, and asks the factory whether it can build a panel. It then builds that
 * panel and wraps it in a CustomizerEditor. The static helpers add or remove the factory as a
 * default of a CompositeCustomizerPanelFactory, and add or remove matching providers on the
 * environment. The view lookup searches the main map manager and, if present, the overview
 * add-on's map, but returns only the main map's result.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.map.TLcyMapOverviewAddOn;
import com.luciad.lucy.gui.CustomizerProvider;
import com.luciad.lucy.gui.propertyeditor.CompositeCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.propertyeditor.CustomizerPanelFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.Customizer;
import java.text.MessageFormat;

/**
 * <p>Utility class for adding layer properties to a view. The way to use this class
 * is by calling {@link #registerLayerCustomizer(ILcyLucyEnv, CustomizerPanelFactory)}.</p>
 * <p/>
 * Alternatively, you can instantiate this class yourself and add it via
 * {@link ILcyLucyEnv#addPopupModel(CustomizerProvider)}
 * and {@link ILcyLucyEnv#removePopupModel(CustomizerProvider)}.
 */
public class LayerCustomizerProvider implements CustomizerProvider {

  /**
   * Also used by CustomizerButtonListener to log a missing undoable.
   */
  static Logger sLogger = LoggerFactory.getLogger(LayerCustomizerProvider.class.getName());

  private final ILcyLucyEnv controller;
  private final CustomizerPanelFactory factory;

  public static void registerLayerCustomizer(ILcyLucyEnv controller, CustomizerPanelFactory factory) {
    CompositeCustomizerPanelFactory compositeFactory = new CompositeCustomizerPanelFactory(controller);
    // The composite factory is created fresh here, while the environment gets a provider holding
    // the plain factory; unregisterLayerCustomizer later matches providers by this same factory
    // instance.
    compositeFactory.addDefault(factory);
    controller.addCustomizerFactory(new LayerCustomizerProvider(controller, factory));
  }

  public static void unregisterLayerCustomizer(ILcyLucyEnv controller, CustomizerPanelFactory factory) {
    CompositeCustomizerPanelFactory compositeFactory = new CompositeCustomizerPanelFactory(controller);
    compositeFactory.removeFactory(factory);
    int popupModelCount = controller.getCustomizerFactoryCount();
    // Iterate backwards, so removing a popup model does not affect the models still to check.
    for (int i = popupModelCount - 1; i >= 0; i--) {
      CustomizerProvider popupModel = controller.getCustomizerFactory(i);
      // The match is by identity, so only providers built with this exact factory instance are
      // removed. With three providers where the last one matches, i runs 2, 1, 0 and index 2 is
      // removed first.
      if (popupModel instanceof LayerCustomizerProvider && factory == ((LayerCustomizerProvider) popupModel).getFactory()) {
        controller.removeCustomizerFactory(popupModel);
      }
    }
  }

  public LayerCustomizerProvider(ILcyLucyEnv controller, CustomizerPanelFactory factory) {
    this.controller = controller;
    this.factory = factory;
  }

  private ILcdGXYView findView(ILcdLayer layer) {
    return findViewForLayer(controller, layer);
  }

  private static ILcdGXYView findViewForLayer(ILcyLucyEnv controller, ILcdLayer layer) {
    ILcdGXYView GxyView = findViewInMap(controller.getMapManager(), layer);
    TLcyMapOverviewAddOn overviewAddOn = controller.retrieveAddOnByClass(TLcyMapOverviewAddOn.class);
    ILcdGXYView overviewGxyView = null;
    if (overviewAddOn != null) {
      ILcyMapManager overviewMapManager = overviewAddOn.getOverviewMap();
      overviewGxyView = findViewInMap(overviewMapManager, layer);
    }
    // A layer found in both the main and overview maps only logs a warning and the main map's view
    // is returned. A layer found only in the overview map yields null.
    if (GxyView != null && overviewGxyView != null) {
      sLogger.warn("The layer is contained in multiple views");
    }
    return GxyView;
  }

  private static ILcdGXYView findViewInMap(ILcyMapManager mapManager, ILcdLayer layer) {
    // First search for the layer in the active map...
    ILcyMapComponent activeMap = mapManager.getActiveMapComponent();
    // The active map is checked first, so a layer shared by several maps resolves to the active
    // one; otherwise the loop takes the first matching map in index order.
    if (activeMap != null && activeMap.getMainGXYView().containsLayer(layer)) {
      return activeMap.getMainGXYView();
    }
    // ...then search all views.
    for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
      ILcdGXYView GxyView = mapManager.getMapComponent(i).getMainGXYView();
      if (GxyView.containsLayer(layer)) {
        return GxyView;
      }
    }
    return null;
  }

  public CustomizerPanelFactory getFactory() {
    return factory;
  }

  /**
   * Returns whether the factory can create a customizer panel for the given layer.
   */
  @Override
  public boolean supportsObject(Object object) {
    if (object instanceof ILcdLayer) {
      // The view is null when no map contains the layer; the factory decides whether it accepts
      // such a context.
      LayerContext created = new LayerContext(((ILcdLayer) object), findView((ILcdLayer) object));
      return factory.canCreateCustomizerPanel(created);
    } else {
      return false;
    }
  }

  /**
   * Returns the label a user should see for an object.
   */
  @Override
  public String getDisplayName(Object object) {
    String labelPattern = Language.getString("{0} Properties");
    // This cast has no check, so callers pass only objects accepted by supportsObject. A layer
    // labelled Roads, with the pattern returned unchanged, yields "Roads Properties".
    String name = ((ILcdLayer) object).getLabel();
    return new MessageFormat(labelPattern).format(new Object[]{name});
  }

  @Override
  public Customizer createCustomizer(Object object) {
    ILcdLayer layer = ((ILcdLayer) object);
    ILcdGXYView GxyView = findView(layer);
    // The view is looked up again here, so it reflects the maps as they are now rather than when
    // supportsObject ran.
    ILcyCustomizerPanel layerEditor = factory.createCustomizerPanel(new LayerContext(layer, GxyView));

    return new CustomizerEditor(layerEditor, controller);
  }
}
