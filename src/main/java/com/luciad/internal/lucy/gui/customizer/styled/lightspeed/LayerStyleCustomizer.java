/*
 * Collects the customizable layer styles behind a customized object, adds a general settings panel
 * for its layers, and hands all panels, ordered by style type, to a composite customizer panel.
 * The constructor morphs the object into layer contexts through setObject, which rebuilds
 * layerContexts and customizableStyles and puts a MorphingPanel into panelObjects. A
 * CustomizerPanelSet is then created with that same map and a function that yields
 * customizableStyles for the current object. attachCompositePanel, allowed only once, sorts the
 * map's entries with PanelEntry, adds them, sets a title, and resets the state when the composite
 * panel's object becomes null.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.map.lightspeed.CustomizableLayerStyle;
import com.luciad.internal.lucy.format.lightspeed.LspLayerStyleProvider;
import com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCompositeCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.TLcyCompositeLayerStyleProvider;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspDensityFillStyle;
import com.luciad.view.lightspeed.style.TLspDensityLineStyle;
import com.luciad.view.lightspeed.style.TLspDensityPointStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedFillStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedIconStyle;
import com.luciad.view.lightspeed.style.TLspParameterizedLineStyle;
import com.luciad.view.lightspeed.style.TLspPinLineStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Support class for a composite layer style customizer panel. It collects the customizable
 * layer styles of the customized layers, creates the general settings panel and adds all
 * customizer panels, sorted by style type, to the composite panel.</p>
 */
public class LayerStyleCustomizer {

  private ILcyLucyEnv fLucyEnv;

  /**
   * Null until attachCompositePanel sets it, and it can be set only once.
   */
  private ILcyCompositeCustomizerPanel compositePanel;
  /**
   * Turns the customized object into a single TLcyLayerContext, an array of them, or something
   * else that setObject treats as no layers.
   */
  private ILcdMorphingFunction compositeToLayerFunction;

  // layers
  private TLcyLayerContext[] layerContexts = null;
  /**
   * Null when there are no layer contexts. Otherwise it holds one entry per layer that yielded a
   * CustomizableLayerStyle, so it can be empty or shorter than layerContexts.
   */
  private CustomizableLayerStyle[] customizableStyles = null;

  // retrieve the object to customize
  private Object currentObject = null;
  private ILcyCustomizerPanelFactory generalSettingsFactory;
  private CustomizerPanelSet panelSet;
  /**
   * An insertion-ordered map from each panel to the object it customizes. It is shared with the
   * CustomizerPanelSet, and its panels are ordered for display only in attachCompositePanel.
   */
  private Map<ILcyCustomizerPanel, Object> panelObjects = new LinkedHashMap<ILcyCustomizerPanel, Object>();

  /**
   * Initializes a new <code>LayerStyleCustomizer</code>.
   *
   * @param aLucyEnv                          The Lucy environment
   * @param aCustomizerPanelFactories         The list of supported ILcyCustomizerPanelFactory instances
   * @param aCompositePanelToLayerFunction    Converts the customized object into the layer context(s)
   * @param aGeneralSettingsFactory           The factory for layer context objects, e.g., for general layer settings.
   * @param aObject                           The object to customize
   */
  public LayerStyleCustomizer(ILcyLucyEnv aLucyEnv, List<ILcyCustomizerPanelFactory> aCustomizerPanelFactories, final ILcdMorphingFunction aCompositePanelToLayerFunction, ILcyCustomizerPanelFactory aGeneralSettingsFactory, Object aObject) {
    fLucyEnv = aLucyEnv;
    compositeToLayerFunction = aCompositePanelToLayerFunction;
    generalSettingsFactory = aGeneralSettingsFactory;
    
    // Must run before the panel set is built, since it fills layerContexts and customizableStyles
    // and adds the general settings panel to panelObjects.
    setObject(aObject, compositeToLayerFunction.morph(aObject));

    // Gives customizableStyles only when asked with the object currently customized; null or any
    // other object gives null.
    ILcdMorphingFunction morphingFunction = new ILcdMorphingFunction() {
      public Object morph(Object aObject) {
        if (aObject == null) return null;
        if (aObject == currentObject) {
          return customizableStyles;
        }
        return null;
      }
    };

    panelSet = new CustomizerPanelSet(
        aLucyEnv, aCustomizerPanelFactories, morphingFunction, panelObjects, aObject);
  }

  public Map<ILcyCustomizerPanel, Object> getPanelObjects() {
    return panelObjects;
  }

  public void attachCompositePanel(ILcyCompositeCustomizerPanel aCompositeCustomizerPanel) {
    // A second call throws, so panels are never added twice.
    if (compositePanel != null) {
      throw new UnsupportedOperationException("The composite customizer panel can only be set once");
    }
    compositePanel = aCompositeCustomizerPanel;

    // Sort the panels by the type of style they customize.
    Collection<ILcyCustomizerPanel> panels = panelObjects.keySet();
    List<PanelEntry> contexts = new ArrayList<PanelEntry>();
    for (ILcyCustomizerPanel panel : panels) {
      contexts.add(new PanelEntry(panel, panelObjects.get(panel)));
    }
    // Collections.sort is stable, so entries that compare equal keep the map's insertion order.
    Collections.sort(contexts);

    for (PanelEntry context : contexts) {
      compositePanel.addCustomizerPanel(context.panel);
    }

    // set a title on the composite panel
    String name = layerContexts.length == 1 ?
                  MessageFormat.format(TLcyLang.getString("{0} Properties"), layerContexts[0].getLayer().getLabel()) :
                  TLcyLang.getString("Layer properties");
    compositePanel.putValue("Name", name);

    // Only a change of the composite panel's object to null is handled: it clears currentObject
    // and recomputes the contexts from morph(null). Other changes are ignored.
    compositePanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if ("object".equals(evt.getPropertyName())) {
          if (evt.getNewValue() == null) {
            setObject(null, compositeToLayerFunction.morph(null));
          }
        }
      }
    });
    panelSet.setCompositeCustomizerPanel(compositePanel);
  }

  private void setObject(Object aObjectToSet, Object aLayerContextObject) {
    // The object is compared by identity, so setting the same object again does not add a second
    // general settings panel.
    if (aObjectToSet == currentObject) {
      return;
    }
    currentObject = aObjectToSet;

    // If there is no layer context object, set the layer context array to null.

    if (aLayerContextObject == null) {
      layerContexts = null;
    }
    else if (aLayerContextObject instanceof TLcyLayerContext) {
      // A single context is wrapped in a one-element array, so later code always works on arrays.
      layerContexts = new TLcyLayerContext[]{(TLcyLayerContext) aLayerContextObject};
    }
    else if (aLayerContextObject instanceof Object[]) {
      Object[] array = (Object[]) aLayerContextObject;
      // when the compositePanel's object is an array of layer contexts,
      // cast them to the correct subtype
      layerContexts = new TLcyLayerContext[array.length];
      for (int i = 0; i < array.length; i++) {
        // Throws ClassCastException if any element is not a TLcyLayerContext.
        TLcyLayerContext layerContext = (TLcyLayerContext) array[i];
        layerContexts[i] = layerContext;
      }
    }
    else {
      // Any other morph result is handled like no layer context.
      layerContexts = null;
    }

    // Styles are computed from the new contexts before the general panel is added for them.
    updateCustomizableStyles();
    addMorphingPanel();
  }

  private void updateCustomizableStyles() {
    // Reset first, so that with no contexts the field stays null rather than keeping old styles.
    customizableStyles = null;

    if (layerContexts != null) {
      List<CustomizableLayerStyle> customizableLayerStyles = new ArrayList<CustomizableLayerStyle>();
      // The composite provider is tried first. The Lightspeed provider is used only when the first
      // gave no CustomizableLayerStyle, and layers for which neither gives one are skipped.
      TLcyCompositeLayerStyleProvider compositeStyleProvider = new TLcyCompositeLayerStyleProvider(fLucyEnv);

      // Passes only stylers that implement ILspCustomizableStyler; any other styler becomes null.
      LspLayerStyleProvider styleProvider = new LspLayerStyleProvider(new ILcdMorphingFunction<ILspStyler, ILspCustomizableStyler>() {
        public ILspCustomizableStyler toCustomizable(ILspStyler aObject) {
          return (aObject instanceof ILspCustomizableStyler) ? (ILspCustomizableStyler) aObject : null;
        }

        @Override
        public ILspCustomizableStyler morph(ILspStyler o) {
          return toCustomizable(o);
        }
      });

      for (TLcyLayerContext layerContext : layerContexts) {

        ILcyLayerStyle style = null;

        if (compositeStyleProvider.canGetStyle(layerContext.getLayer())) {
          style = compositeStyleProvider.getStyle(layerContext.getLayer());
        }

        if (!(style instanceof CustomizableLayerStyle) && styleProvider.canGetStyle(layerContext.getLayer())) {
          style = styleProvider.getStyle(layerContext.getLayer());
        }

        if (style instanceof CustomizableLayerStyle) {
          CustomizableLayerStyle customizableLayerStyle = ((CustomizableLayerStyle) style);
          customizableLayerStyles.add(customizableLayerStyle);
        }

      }
      customizableStyles = customizableLayerStyles.toArray(new CustomizableLayerStyle[customizableLayerStyles.size()]);
    }
  }

  /**
   * Adds a general settings panel for the current layer contexts, if the factory can create one.
   */
  private void addMorphingPanel() {
    // Nothing is added when there are no contexts or the factory declines them.
    if (layerContexts != null && generalSettingsFactory.canCreateCustomizerPanel(layerContexts)) {
      ILcyCustomizerPanel customizerPanel = generalSettingsFactory.createCustomizerPanel(layerContexts);
      MorphingPanel morphingPanel = new MorphingPanel(customizerPanel, this, layerContexts);
      morphingPanel.setObject(currentObject);
      // Keyed to the layer contexts rather than a style context, so matchesStyleContext never
      // matches it. Its rank and style index are both -1, which sorts it before every panel ranked
      // 1 to 4.
      panelObjects.put(morphingPanel, layerContexts);
    }
  }  //end of addMorphingPanel()


  /**
   * Wraps the general settings panel. When the customized object is set, the inner panel
   * receives the layer contexts instead.
   */
  private static class MorphingPanel extends MorphingCustomizerPanel {
    /**
     * The inner panel's function maps null to null, the current object to the stored layer
     * contexts, and passes any other object through unchanged.
     */
    private MorphingPanel(ILcyCustomizerPanel aCustomizerPanel, final LayerStyleCustomizer aSupport, final Object aObjectForInnerPanel) {
      super(null, aCustomizerPanel, new ILcdMorphingFunction() {
        public Object morph(Object aObject) {
          if (aObject == null) return null;
          if (aObject == aSupport.currentObject) {
            return aObjectForInnerPanel;
          }
          else return aObject;
        }
      });
    }
  }

  /**
   * An array is judged by its first element only, and an empty array gives false. Otherwise the
   * object must be a TLcyLspCustomizableStyleContext whose style has exactly aStyleClass
   * (subclasses do not match) and the same representation and paint state. A null aObject throws
   * at getClass().
   */
  public static boolean matchesStyleContext(Object aObject, Class<? extends ALspStyle> aStyleClass, TLspPaintRepresentation aPaintRepresentation, TLspPaintState aPaintState) {
    if (aObject.getClass().isArray()) {
      Object[] array = (Object[]) aObject;
      if (array.length > 0) {
        return matchesStyleContext(array[0], aStyleClass, aPaintRepresentation, aPaintState);
      }
      else return false;
    }
    else {
      return aObject instanceof TLcyLspCustomizableStyleContext &&
             ((TLcyLspCustomizableStyleContext) aObject).getStyle().getStyle().getClass() == aStyleClass &&
             ((TLcyLspCustomizableStyleContext) aObject).getPaintRepresentation() == aPaintRepresentation &&
             ((TLcyLspCustomizableStyleContext) aObject).getPaintState() == aPaintState;
    }
  }

  /**
   * Pairs a panel with the object it customizes. The natural ordering compares the body or label
   * rank first and then the style index.
   */
  public static class PanelEntry implements Comparable {
    private final ILcyCustomizerPanel panel;
    private final Object styleObject;

    private PanelEntry(ILcyCustomizerPanel aCustomizerPanel, Object aObject) {
      panel = aCustomizerPanel;
      styleObject = aObject;
    }

    /**
     * Ranks body regular as 1, label regular as 2, body selected as 3 and label selected as 4, and
     * gives -1 for anything else. For example, a text style in the LABEL representation and
     * SELECTED state returns 4. TLspTextStyle is in both lists but matches only with the matching
     * representation.
     */
    public static int getBodyOrLabelRank(Object aObject) {
      // The following list reflects the order in which we want to display the panels.
      List<? extends Class<? extends ALspStyle>> styles = Arrays.asList(
          TLspLineStyle.class,
          TLspFillStyle.class,
          TLspIconStyle.class,
          TLspTextStyle.class,
          TLspRasterStyle.class
      );
      for (Class<? extends ALspStyle> clazz : styles) {
        if (LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.BODY, TLspPaintState.REGULAR)) {
          return 1;
        }
        else if (LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.BODY, TLspPaintState.SELECTED)) {
          return 3;
        }
      }

      styles = Arrays.asList(
          TLspTextStyle.class,
          TLspLabelBoxStyle.class,
          TLspPinLineStyle.class,
          TLspDataObjectLabelTextProviderStyle.class,
          TLinFeaturedLabelTextProviderStyle.class
      );
      for (Class<? extends ALspStyle> clazz : styles) {
        if (LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.LABEL, TLspPaintState.REGULAR)) {
          return 2;
        }
        else if (LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.LABEL, TLspPaintState.SELECTED)) {
          return 4;
        }
      }
      return -1;
    }

    /**
     * Returns the position in the first list that matches: body styles, then label styles, then
     * density styles (body regular only). Indices from different lists overlap, for example a
     * regular label box style and a body parameterized line style both give 1. The rank is
     * compared first and usually separates them.
     */
    public static int getStyleIndex(Object aObject) {
      // The following list reflects the order in which we want to display the panels for body rendering.
      List<? extends Class<? extends ALspStyle>> styles = Arrays.asList(
          TLspLineStyle.class,
          TLspParameterizedLineStyle.class,
          TLspFillStyle.class,
          TLspParameterizedFillStyle.class,
          TLspIconStyle.class,
          TLspParameterizedIconStyle.class,
          TLspTextStyle.class,
          TLspRasterStyle.class
      );
      for (int i = 0; i < styles.size(); i++) {
        Class<? extends ALspStyle> clazz = styles.get(i);
        if (LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.BODY, TLspPaintState.REGULAR) ||
            LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.BODY, TLspPaintState.SELECTED)) {
          return i;
        }
      }
      // The following list reflects the order in which we want to display the panels for label rendering
      styles = Arrays.asList(
          TLspTextStyle.class,
          TLspLabelBoxStyle.class,
          TLspPinLineStyle.class,
          TLspDataObjectLabelTextProviderStyle.class,
          TLinFeaturedLabelTextProviderStyle.class
      );
      for (int i = 0; i < styles.size(); i++) {
        Class<? extends ALspStyle> clazz = styles.get(i);
        if (LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.LABEL, TLspPaintState.REGULAR) ||
            LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.LABEL, TLspPaintState.SELECTED)) {
          return i;
        }
      }

      styles = Arrays.asList(
          TLspDensityLineStyle.class,
          TLspDensityFillStyle.class,
          TLspDensityPointStyle.class,
          TLspIndexColorModelStyle.class
      );
      for (int i = 0; i < styles.size(); i++) {
        Class<? extends ALspStyle> clazz = styles.get(i);
        if (LayerStyleCustomizer.matchesStyleContext(aObject, clazz, TLspPaintRepresentation.BODY, TLspPaintState.REGULAR)) {
          // Density styles are not in either rank list, so they rank -1 like the general panel.
          // Their indices 0 to 3 place them after it, since its index is -1.
          return i;
        }
      }
      return -1;
    }

    /**
     * The subtractions cannot overflow, because the ranks lie in -1..4 and the indices in -1..7.
     * For example, a regular body line style (rank 1, index 0) against a regular label text style
     * (rank 2, index 0) gives -1, so the line panel comes first.
     */
    public int compareEntries(PanelEntry o) {
      if (o == this) {
        return 0;
      }
      if (getBodyOrLabelRank(styleObject) != getBodyOrLabelRank(o.styleObject)) {
        return getBodyOrLabelRank(styleObject) - getBodyOrLabelRank(o.styleObject);
      }
      if (getStyleIndex(styleObject) != getStyleIndex(o.styleObject)) {
        return getStyleIndex(styleObject) - getStyleIndex(o.styleObject);
      }
      return 0;
    }

    @Override
    public int compareTo(Object o) {
      // Throws ClassCastException when compared with anything that is not a PanelEntry.
      return compareEntries((PanelEntry) o);
    }
  }
}
