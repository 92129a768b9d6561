package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.format.lightspeed.StyleMappingProvider;
import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CustomizerHost;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.CompositeLayerStyleSelector;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.binding.StyleLayerBinding;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.c.c;
import com.luciad.view.lightspeed.k.e;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers customizer panels for one or more layers and adds them to a host in a ranked order.
 */
public class CompositeCustomizerBuilder {

  private ILcyLucyEnv fLucyEnv;
  private CustomizerHost customizerPanel;
  c morpher;
  private ILcyCustomizerPanelFactory customizerFactory;
  /**
   * Null when the current object gives no layer context; otherwise one entry per layer.
   */
  private LayerContext[] layers = null;
  /**
   * Null when layers is null; an empty array when no layer has a MeasurementProvider.
   */
  MeasurementProvider[] layerDataSets = null;
  /**
   * Compared by identity to skip repeated updates for the same object.
   */
  Object lastObject = null;

  private CompositeCustomizer compositeEditor;

  // maps each panel to the object that determines its display order
  private Map<ILcyCustomizerPanel, Object> panelValues = new LinkedHashMap<ILcyCustomizerPanel, Object>();

  public CompositeCustomizerBuilder(ILcyLucyEnv lucyEnv, List<ILcyCustomizerPanelFactory> lucyCustomizerProvidersList,
                                    c customizerTargetObjectSelector,
                                    ILcyCustomizerPanelFactory defaultFeatureCustomizerFactory,
                                    Object initialObject) {
    // updateLayers uses fLucyEnv and customizerFactory, so both must be set before it runs.
    fLucyEnv = lucyEnv;
    morpher = customizerTargetObjectSelector;
    customizerFactory = defaultFeatureCustomizerFactory;
    // lastObject starts null, so a null initial object is skipped and layers stay null.
    updateLayers(initialObject, morpher.morph(initialObject));

    // Composite editor for all Lucy provided customizers
    LayerSelectionMorpher layerSelectionMorpher = new LayerSelectionMorpher(this);
    // Created after updateLayers, so any panel made for the initial layers is already in the map.
    compositeEditor = new CompositeCustomizer(fLucyEnv, lucyCustomizerProvidersList, layerSelectionMorpher, panelValues, initialObject);
  }

  public Map<ILcyCustomizerPanel, Object> getPanelValues() {
    return panelValues;
  }

  public void initPanel(CustomizerHost host) {
    if (customizerPanel != null) {
      // A second call is rejected so panels are never added to the host twice.
      throw new UnsupportedOperationException("The composite customizer panel can only be set once");
    }

    customizerPanel = host;
    Collection panels = panelValues.keySet();
    List panelOrder = new ArrayList();
    for (Iterator it = panels.iterator(); it.hasNext(); ) {
      ILcyCustomizerPanel customizerPanel2 = (ILcyCustomizerPanel)it.next();
      panelOrder.add(new CustomizerPanelOrder(customizerPanel2, panelValues.get(customizerPanel2)));
    }
    // Collections.sort is stable: panels that compare equal stay in map insertion order.
    Collections.sort(panelOrder);
    for (Iterator it = panelOrder.iterator(); it.hasNext(); ) {
      CustomizerPanelOrder panelOrder2 = (CustomizerPanelOrder)it.next();
      customizerPanel.addCustomizerPanel(panelOrder2.panel);
    }

    // One layer gives a title built from its label; several give the generic title.
    String title = layers.length == 1 ? MessageFormat.format(Language.getString("{0} Properties"),
                                                             new Object[]{layers[0].getLayer().getLabel()}) : Language.getString("Layer properties");
    customizerPanel.putValue("Name", title);

    customizerPanel.addPropertyChangeListener(new ObjectChangeListener(this));
    compositeEditor.setHost(customizerPanel);
  }

  /** Update the reference to the layers and the customizer to work on.
   * If the new layers are null or invalid, the reference is nulled.
   * If the new layers are valid, a new customizer is created for them when the factory supports them.
   * @param object the object for which the customizer is opened; nothing happens if it is the current one
   * @param morphedObject the layer context(s) derived from the object. If null or not a layer context, the layers are cleared
   */
  final void updateLayers(Object object, Object morphedObject) {
    // Identity check: the same object is skipped even if its morphed value would now differ.
    if (object == lastObject) {
      // return if we have nothing to do
      return;
    }

    lastObject = object;

    if (morphedObject == null) {
      layers = null;
    } else if (morphedObject instanceof LayerContext) {
      layers = new LayerContext[] {
          (LayerContext) morphedObject
      };
    } else if (morphedObject instanceof Object[]) {
      Object[] srcObjectsArray = (Object[])morphedObject;
      layers = new LayerContext[srcObjectsArray.length];
      for (int i = 0; i < srcObjectsArray.length; i++) {
        // Each element must be a LayerContext; any other element fails on the cast.
        LayerContext layerContext = (LayerContext)srcObjectsArray[i];
        layers[i] = layerContext;
      }
    } else {
      layers = null;
    }

    // Pre-compute some properties for reuse
    computeLayerDataSets();

    // In case of new layers, create new customizer panel
    createCustomizer();
  }

  /**
   * Compute the data sets of the layer(s) and store them
   */
  private void computeLayerDataSets() {
    // Cleared first so a null layers field leaves no stale data sets.
    layerDataSets = null;
    if (layers != null) {
      List list = new ArrayList();
      CompositeLayerStyleSelector compositeLayerStyleSelector = new CompositeLayerStyleSelector(fLucyEnv);
      StyleMappingProvider styleMappingProvider = new StyleMappingProvider(new PaintStateMorpher(this));
      for (int i = 0; i < layers.length; i++) {
        LayerContext layerContext = layers[i];

        ILcyLayerStyle styleSource = null;
        // First check the layer style selector
        if (compositeLayerStyleSelector.hasItem(layerContext.getLayer())) {
          styleSource = compositeLayerStyleSelector.getItem(layerContext.getLayer());
        }
        // Then check the style mapping provider, unless the selector already gave a data set
        if (!(styleSource instanceof MeasurementProvider) && styleMappingProvider.hasItem(layerContext.getLayer())) {
          styleSource = styleMappingProvider.getItem(layerContext.getLayer());
        }

        // Layers with no MeasurementProvider from either source are left out, so the array can be
        // shorter than layers.
        if (styleSource instanceof MeasurementProvider) {
          list.add(styleSource);
        }
      }
      layerDataSets = (MeasurementProvider[])list.toArray(new MeasurementProvider[list.size()]);
    }
  }

  private void createCustomizer() {
    if (layers != null) {
      // No panel is added when the factory rejects these layers.
      if (customizerFactory.canCreateCustomizerPanel(layers)) {
        ILcyCustomizerPanel panel = customizerFactory.createCustomizerPanel(layers);
        ColorPropertyEditor colorPanel = new ColorPropertyEditor(panel, this, layers);
        colorPanel.setObject(lastObject);
        // Keyed by the wrapper panel; the layers array is the value later used for ranking.
        panelValues.put(colorPanel, layers);
      }
    }
  }

  /**
   * An array is judged by its first element only; an empty array never matches. Requires a
   * non-null binding.
   */
  public static boolean matchesStyle(Object styledBinding, Class<? extends e> styleClass,
                                     com.luciad.view.lightspeed.layer.TLspPaintRepresentation representation, com.luciad.view.lightspeed.layer.TLspPaintState paintState) {
    if (styledBinding.getClass().isArray()) {
      Object[] list = (Object[])styledBinding;
      if (list.length > 0) {
        return matchesStyle(list[0], styleClass, representation, paintState);
      }
      return false;
    } else {
      return (styledBinding instanceof StyleLayerBinding) &&
             ((Object) ((StyleLayerBinding)styledBinding).getStyle().dhQ()).getClass() == styleClass &&
             ((StyleLayerBinding)styledBinding).getRepresentation() == representation &&
             ((StyleLayerBinding)styledBinding).getPaintState() == paintState;
    }
  }
}
