/*
 * Builds one customizer panel per group of style contexts, taken from the customizable layer
 * styles that the morphing function derives from the edited object, and rebuilds those panels when
 * a style's contexts change. The constructor morphs the object and calls setObject, which groups
 * the contexts and calls rebuildPanels. Each group goes to the first factory that accepts it,
 * wrapped so that the inner panel receives the group rather than the outer object. A change
 * listener on every registered style compares the style's current contexts with a snapshot taken
 * at registration. The shared active flag is cleared while a panel applies changes and while a
 * change is handled, so style events caused by that work are ignored.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.util.ALcdWeakChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the interaction between the individual customizer panels for {@link com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle CustomizableLayerStyles}
 * and the {@link ILcyCompositeCustomizerPanel composite panel} which contains those customizer panels.
 */
public class CustomizerPanelSet {
  private final ILcyLucyEnv fLucyEnv;
  /**
   * When null, factories are looked up from the environment's services on every rebuild instead.
   */
  private final List<ILcyCustomizerPanelFactory> panelFactories;

  private LayerStyleChangeListener layerStyleListener;

  /**
   * While false, LayerStyleChangeListener ignores style changes, so edits made by this set's own
   * panels or rebuilds do not start another rebuild.
   */
  private boolean active = true;
  /**
   * Snapshot of each registered style's contexts. Its keys are also the styles the listener must
   * be removed from.
   */
  private Map<CustomizableLayerStyle, List<TLcyLspCustomizableStyleContext>> layerStyleContexts = new HashMap<>();
  private CustomizableLayerStyle[] customizableLayerStyles = null;
  private ContextGroupProvider styleGrouper = new StyleContextGrouper();
  /**
   * Each array is handed whole to a single factory; null while no object is set.
   */
  private List<TLcyLspCustomizableStyleContext[]> styleContextGroups;
  private ILcyCompositeCustomizerPanel compositePanel;
  private ILcdMorphingFunction morphingFunction;
  /**
   * Supplied by the caller and only added to here: each created panel maps to its context group.
   */
  private Map<ILcyCustomizerPanel, Object> panelMap;

  /**
   * Compared by identity, both in setObject and in ObjectMorphingFunction.
   */
  private Object currentObject = null;

  public CustomizerPanelSet(ILcyLucyEnv aLucyEnv, List<ILcyCustomizerPanelFactory> customizerPanelFactories, ILcdMorphingFunction aMorphingFunction, Map<ILcyCustomizerPanel, Object> aPanelStyleContext, Object object) {
    fLucyEnv = aLucyEnv;
    panelFactories = customizerPanelFactories;
    morphingFunction = aMorphingFunction;
    panelMap = aPanelStyleContext;
    layerStyleListener = new LayerStyleChangeListener(this);
    // currentObject starts null, so a null object here returns at the identity check and builds
    // nothing.
    setObject(object, morphingFunction.morph(object));
  }


  /**
   * A second call throws. The listener only handles the object becoming null, which drops the
   * listeners and groups; a non-null object is not re-applied through this path.
   */
  public void setCompositeCustomizerPanel(ILcyCompositeCustomizerPanel aCompositeCustomizerPanel) {
    if (compositePanel != null) {
      throw new UnsupportedOperationException("The composite customizer panel can only be set once");
    }
    compositePanel = aCompositeCustomizerPanel;
    compositePanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent aEvent) {
        if ("object".equals(aEvent.getPropertyName())) {
          if (aEvent.getNewValue() == null) {
            setObject(null, morphingFunction.morph(null));
          }
        }
      }
    });
  }

  private List<ILcyCustomizerPanelFactory> getCustomizerPanelFactories() {
    return panelFactories != null ? panelFactories : fLucyEnv.getServices(ILcyCustomizerPanelFactory.class);
  }

  /**
   * Passing the same object again is a no-op, so panels are not created twice. For a non-null
   * object the second argument must be a CustomizableLayerStyle array, or the cast throws
   * ClassCastException.
   */
  private void setObject(Object aObjectToSet, Object aCustomizableLayerStylesObject) {
    if (aObjectToSet == currentObject) {
      return;
    }
    currentObject = aObjectToSet;

    if (aObjectToSet == null) {
      unregisterListeners();
      customizableLayerStyles = null;
      styleContextGroups = null;
      return;
    }

    customizableLayerStyles = (CustomizableLayerStyle[]) aCustomizableLayerStylesObject;
    styleContextGroups = styleGrouper.groupContexts(customizableLayerStyles);
    rebuildPanels();
  }

  private void unregisterListeners() {
    Set<CustomizableLayerStyle> layerStyles = layerStyleContexts.keySet();
    for (CustomizableLayerStyle next : layerStyles) {
      next.removeChangeListener(layerStyleListener);
    }
    // Clearing after removal keeps the map and the actual registrations in step.
    layerStyleContexts.clear();
  }

  private void registerListeners() {
    if (customizableLayerStyles == null) {
      return;
    }
    for (CustomizableLayerStyle customizableLayerStyle : customizableLayerStyles) {
      customizableLayerStyle.addChangeListener(layerStyleListener);
      // The contexts are copied, so later changes to the style's own list cannot alter the
      // snapshot used for comparison.
      layerStyleContexts.put(customizableLayerStyle, new ArrayList<>(customizableLayerStyle.getStyleContexts()));
    }
  }

  private void rebuildPanels() {
    // Unregistering first avoids adding the listener twice to a style that is still in the array.
    unregisterListeners();
    registerListeners();

    if (styleContextGroups == null) {
      return;
    }

    List<ILcyCustomizerPanelFactory> customizerPanelFactories = getCustomizerPanelFactories();

    for (TLcyLspCustomizableStyleContext[] contexts : styleContextGroups) {
      boolean created = false;
      // Only the first accepting factory is used: with factories [A, B] that both accept a group,
      // only A creates a panel. A group that no factory accepts gets no panel.
      for (int j = 0, size = customizerPanelFactories.size(); j < size && !created; j++) {
        ILcyCustomizerPanelFactory factory = customizerPanelFactories.get(j);
        if (factory.canCreateCustomizerPanel(contexts)) {
          ILcyCustomizerPanel customizerPanel = factory.createCustomizerPanel(contexts);
          StyleContextCustomizerPanel morphingPanel = new StyleContextCustomizerPanel(customizerPanel, this, contexts);
          // The wrapper gets the outer object; its morphing function turns that object into this
          // group's contexts for the inner panel.
          morphingPanel.setObject(currentObject);
          panelMap.put(morphingPanel, contexts);
          created = true;
        }
      }
    }
  }

  private static class StyleContextCustomizerPanel extends MorphingCustomizerPanel {
    private final CustomizerPanelSet support;

    private StyleContextCustomizerPanel(ILcyCustomizerPanel customizerPanel, CustomizerPanelSet support, Object objectForInnerPanel) {
      super(null, customizerPanel, new ObjectMorphingFunction(support, objectForInnerPanel));
      this.support = support;
    }

    @Override
    public boolean applyChanges() {
      // Restoring the previous value in finally keeps the flag right even when applying changes
      // throws.
      boolean oldActive = support.active;
      support.active = false;
      try {
        return super.applyChanges();
      } finally {
        support.active = oldActive;
      }
    }
  }

  /**
   * Maps the set's current object, by identity, to the context group. Any other non-null object
   * passes through unchanged, and null stays null.
   */
  private static class ObjectMorphingFunction implements ILcdMorphingFunction {
    Object innerObject;
    CustomizerPanelSet support;

    public ObjectMorphingFunction(CustomizerPanelSet support, Object objectForInnerPanel) {
      innerObject = objectForInnerPanel;
      this.support = support;
    }

    @Override
    public Object morph(Object object) {
      if (object == null) {
        return null;
      }
      if (object == support.currentObject) {
        return innerObject;
      } else {
        return object;
      }
    }
  }

  private static class LayerStyleChangeListener extends ALcdWeakChangeListener<CustomizerPanelSet> {

    private LayerStyleChangeListener(CustomizerPanelSet aWeakReferencedObject) {
      super(aWeakReferencedObject);
    }

    protected void handleChange(CustomizerPanelSet localSupport, TLcdChangeEvent aChangeEvent) {
      CustomizableLayerStyle layerStyle = (CustomizableLayerStyle) aChangeEvent.getSource();
      // Events that arrive while a rebuild or apply is running fall through here and are dropped.
      if (localSupport.active) {
        localSupport.active = false;
        try {
          boolean shouldRebuildUI = false;

          List<TLcyLspCustomizableStyleContext> styleContexts = localSupport.layerStyleContexts.get(layerStyle);
          // Styles without a snapshot are ignored. A rebuild happens when the context count
          // differs, or when a current context is missing from the snapshot. Snapshot [a, b]
          // against current [a, c] rebuilds; [b, a] does not, because order is not compared.
          if (styleContexts != null) {
            List<TLcyLspCustomizableStyleContext> styles = layerStyle.getStyleContexts();
            if (styles.size() == styleContexts.size()) {
              for (int i = 0; i < styles.size() && !shouldRebuildUI; i++) {
                TLcyLspCustomizableStyleContext styleContext = styles.get(i);
                if (!styleContexts.contains(styleContext)) {
                  shouldRebuildUI = true;
                }
              }
            } else {
              shouldRebuildUI = true;
            }
          }

          if (shouldRebuildUI) {
            // The styles are regrouped from the same array; rebuildPanels then re-registers the
            // listener and refreshes the snapshots.
            localSupport.styleContextGroups = localSupport.styleGrouper.groupContexts(localSupport.customizableLayerStyles);
            localSupport.rebuildPanels();
          }

        } finally {
          localSupport.active = true;
        }
      }
    }


    @Override
    protected void stateChangedImpl(CustomizerPanelSet aClientObject, TLcdChangeEvent aChangeEvent) {
      handleChange(aClientObject, aChangeEvent);
    }
  }

}
