package com.luciad.internal.lucy.addons.modelcustomizer;

import com.luciad.internal.lucy.util.CustomizerPanelFactoryCache;
import com.luciad.lucy.gui.ILcyModelCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyModelContext;

import java.awt.Component;
import java.beans.Customizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles caching and checking capabilities of model and model context customizer panels.
 */
public class CustomizerPanelSupport {

  private final CustomizerPanelFactoryCache panelFactory;
  private final ILcyModelCustomizerFactory modelCustomizerFactory;
  private final TLcyCompositeCustomizerPanelFactory compositeFactory;

  CustomizerPanelSupport(TLcyCompositeCustomizerPanelFactory aCustomizerPanelFactory, ILcyModelCustomizerFactory aModelCustomizerFactory) {
    compositeFactory = aCustomizerPanelFactory;
    panelFactory = new CustomizerPanelFactoryCache(aCustomizerPanelFactory);
    modelCustomizerFactory = aModelCustomizerFactory;
  }

  /**
   * With aUseNewSupportInstances set, a fresh support with its own panel cache builds the panels.
   * They are then kept out of this instance's cache. Each PanelEntry carries the support that
   * built its panel, so release and isManagedPanel calls must go through entry.getSupport().
   */
  List<PanelEntry> createCustomizerPanels(TLcyModelContext[] aModelContexts, boolean aUseNewSupportInstances) {
    CustomizerPanelSupport panel_action_support = aUseNewSupportInstances ? new CustomizerPanelSupport(compositeFactory, modelCustomizerFactory) : this;
    ILcyCustomizerPanelFactory factory = panel_action_support.panelFactory;
    List<PanelEntry> result = new ArrayList<PanelEntry>();

    // if the user selected multiple model contexts and there is an ILcyCustomizerPanelFactory which
    // supports this selection, create a single panel
    if (aModelContexts.length > 1 && factory.canCreateCustomizerPanel(aModelContexts)) {
      // One combined panel is built only for two or more contexts that the factory accepts as a
      // whole array. A single context always takes the per-context path below.
      ILcyCustomizerPanel panel = factory.createCustomizerPanel(aModelContexts);
      panel.setObject(aModelContexts);
      result.add(new PanelEntry(aModelContexts, (Component) panel, aUseNewSupportInstances ? panel_action_support : this));
      return result;
    }

    // otherwise, create a panel per context
    for (TLcyModelContext model_context : aModelContexts) {
      // Contexts that neither the panel factory nor the model customizer factory can handle yield
      // null and are skipped. The result can be shorter than the input, or empty.
      Component customizer_panel = createComponent(model_context, factory);
      if (customizer_panel != null) {
        result.add(new PanelEntry(new TLcyModelContext[]{model_context}, customizer_panel, panel_action_support));
      }
    }
    return result;
  }

  /**
   * A null array gives false. With aAllowSplittingUpContexts, one customizable context is enough
   * for true. Without it, only the factory's answer for the whole array counts.
   */
  boolean canCustomizeAll(TLcyModelContext[] aModelContexts, boolean aAllowSplittingUpContexts) {
    if (aModelContexts == null) {
      return false;
    }

    if (aModelContexts.length == 1) {
      return canCustomizeContext(aModelContexts[0]);
    } else {
      // check whether one panel can be created for all the model contexts
      boolean can_create_for_array = panelFactory.canCreateCustomizerPanel(aModelContexts);

      if (aAllowSplittingUpContexts && !can_create_for_array) {
        // we cannot create a customizer panel for all selected contexts at once,
        // but lets see if we can create a panel for at least one of the contexts
        for (TLcyModelContext model_context : aModelContexts) {
          if (canCustomizeContext(model_context)) {
            return true;
          }
        }
      }
      return can_create_for_array;
    }
  }

  private boolean canCustomizeContext(TLcyModelContext aModelContext) {
    // Null contexts are never customizable. The model customizer is created only to test for one
    // and is then dropped.
    return aModelContext != null &&
           (panelFactory.canCreateCustomizerPanel(aModelContext) ||
           modelCustomizerFactory.createModelCustomizer(aModelContext.getModel()) != null);
  }

  /**
   * The panel factory wins over the model customizer. A panel gets the context as its object,
   * while a model customizer gets only the model. Returns null when neither applies.
   */
  private Component createComponent(TLcyModelContext aModelContext, ILcyCustomizerPanelFactory aCustomizerPanelFactory) {
    if (aCustomizerPanelFactory.canCreateCustomizerPanel(aModelContext)) {
      ILcyCustomizerPanel panel = aCustomizerPanelFactory.createCustomizerPanel(aModelContext);
      panel.setObject(aModelContext);
      return  (Component) panel;
    } else {
      Customizer customizer = modelCustomizerFactory.createModelCustomizer(aModelContext.getModel());
      if (customizer != null) {
        customizer.setObject(aModelContext.getModel());
        return (Component) customizer;
      }
    }
    return null;
  }

  /**
   * Removes any references to the given object from the cache.
   * @param aObject the object to remove
   */
  void release(Object aObject) {
    panelFactory.removePanelsFor(aObject);
  }

  /**
   * Clears the cache.
   */
  void clearCache() {
    panelFactory.clearCache();
  }

  /**
   * Returns whether the given customizer panel is managed by this class.
   * @param aCustomizerPanel the panel to check
   * @return whether the given customizer panel is managed by this class.
   */
  boolean isManagedPanel(ILcyCustomizerPanel aCustomizerPanel) {
    return panelFactory.containsPanel(aCustomizerPanel);
  }

  static class PanelEntry {
    private final TLcyModelContext[] modelContexts;
    private final CustomizerPanelSupport support;
    private final Component customizer;

    PanelEntry(TLcyModelContext[] aModelContexts, Component aCustomizer, CustomizerPanelSupport aSupport) {
      modelContexts = aModelContexts;
      support = aSupport;
      customizer = aCustomizer;
    }

    public TLcyModelContext[] getModelContexts() {
      return modelContexts;
    }

    public CustomizerPanelSupport getSupport() {
      return support;
    }

    public Component getCustomizer() {
      return customizer;
    }
  }
}
