package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.map.contextmenu.MeasurementProvider;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.propertyeditor.CustomizerHost;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.binding.StyleLayerBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements a composite customizer panel that aggregates the different panels for one or more objects
 * into a customizer that can correctly edit one or more objects.
 * <p/>
 * In order to document the code we will use the following nomenclature:
 * <ul>
 *   <li>Abstract model: a measurement provider that represents one or more layers as a logical object</li>
 *   <li>Layer set: a list of layers that can be represented by a single customizer panel.</li>
 *   <li>Abstract bundle: a set of layer sets that are associated with an abstract model. </li>
 * </ul>
 */
public class CompositeCustomizer {

  private final ILcyLucyEnv lucyEnv;
  private final List<ILcyCustomizerPanelFactory> customizerFactories;
  private CompositeChangeListener stateListener;

  /**
   * Flag that shows if the purpose of changes in a measurements is to edit or due to a set/refresh.
   */
  boolean applying = true;

  /**
   * Map with the original list of measurements for each model, independent of the selected layers.
   */
  Map<MeasurementProvider, List<StyleLayerBinding>> layersByModel = new HashMap<>();

  /**
   * All the models of the currently selected layers.
   */
  private MeasurementProvider[] selectedModels = null;
  /**
   * Strategy used to group the selected layers into groupings with an associated style customizer panel.
   */
  private GroupingStrategy selectionStrategy = new OverlapGrouper();

  /**
   * List with the layers
   */
  private List<StyleLayerBinding[]> layerGroups;

  /**
   * Current panel.
   */
  private CustomizerHost compositePanel;
  /**
   * To morph the objects that are used to initialize the composite panel.
   */
  com.luciad.util.c.c morpher;

  /**
   * Map with all the customizer panes, and the selected objects.
   */
  private Map<ILcyCustomizerPanel, Object> customizerPanels;

  /**
   * Currently selected object
   */
  Object currentObject = null;

  /**
   * Main constructor, called from the composite factory.
   */
  public CompositeCustomizer(ILcyLucyEnv aLucyEnv, List<ILcyCustomizerPanelFactory> aCustomizers, com.luciad.util.c.c aMorpher, Map<ILcyCustomizerPanel, Object> aCustomizerPanels, Object aObject) {
    lucyEnv = aLucyEnv;
    customizerFactories = aCustomizers;
    morpher = aMorpher;

    customizerPanels = aCustomizerPanels;
    stateListener = new CompositeChangeListener(this);

    // currentObject is still null here. Any non-null object therefore passes the identity check in
    // updateSelection, and a null object builds nothing.
    updateSelection(aObject, morpher.morph(aObject));
  }

  /**
   * Sets the composite customizer panel that hosts the different customizer panels.
   *
   * @param aPanel the composite panel.
   */
  public void setCompositePanel(CustomizerHost aPanel) {
    if (compositePanel != null) {
      // A second call throws, so only one CustomizerObjectListener is ever registered on a host.
      throw new UnsupportedOperationException("The composite customizer panel can only be set once");
    }

    compositePanel = aPanel;
    compositePanel.addPropertyChangeListener(new CustomizerObjectListener(this));
  }

  /**
   * Returns the list of action factories that are used to query the different customizer panels.
   *
   * @return the list of actions, or the default list when the customizers have not been set explicitly.
   */
  private List<ILcyCustomizerPanelFactory> getCustomizers() {
    // With no explicit list, the services are looked up again on every call.
    return customizerFactories != null ? customizerFactories : lucyEnv.getServices(ILcyCustomizerPanelFactory.class);
  }

  /**
   * The current selection has changed. Update the morpher, apply changes to the original layers and
   * rebuild the set of widgets on the left.
   */
  final void updateSelection(Object aCurrentObject, Object aMorphedObject) {
    // The comparison is by identity, so passing the same instance again never rebuilds, even if
    // its morphed form differs.
    if (aCurrentObject == currentObject) {
      return;
    }

    currentObject = aCurrentObject;

    if (aCurrentObject == null) {
      // Clearing the selection removes model listeners but leaves entries already put into
      // customizerPanels.
      clearListeners();
      selectedModels = null;
      layerGroups = null;
    } else {
      // The morpher must return a MeasurementProvider array for any non-null object; otherwise
      // this cast throws.
      selectedModels = (MeasurementProvider[]) aMorphedObject;

      rebuildPanels();
    }
  }

  /**
   * Removes listeners from all registered models
   */
  private void clearListeners() {
    for (MeasurementProvider model : layersByModel.keySet()) {
      model.removeChangeListener(stateListener);
    }
    layersByModel.clear();
  }

  /**
   * Rebuilds the list of listeners that are used to transfer the state from the abstract models
   * to the concrete layers.
   */
  private void addListenersToModels() {
    if (selectedModels == null) {
      return;
    }

    for (MeasurementProvider model : selectedModels) {
      model.addChangeListener(stateListener);
      layersByModel.put(model, new ArrayList<>(model.getMeasurements()));  // take a copy, otherwise it will keep updated.
    }
  }

  /**
   * Rebuild the set of property editor panels used to display all selected layers.
   * <p/>
   */
  final void rebuildPanels() {
    // Listeners are removed before being added, so each selected model is registered once and its
    // snapshot is retaken.
    clearListeners();
    addListenersToModels();

    // Group the selected layers according to the defined strategy
    layerGroups = selectionStrategy.group(selectedModels);
    if (layerGroups != null) {
      List<ILcyCustomizerPanelFactory> customizers = getCustomizers();
      for (StyleLayerBinding[] layers : layerGroups) {
        boolean found = false;
        // The first customizer that accepts a group wins. A group that no customizer accepts gets
        // no panel.
        for (int i = 0, count = customizers.size(); i < count && !found; i++) {
          ILcyCustomizerPanelFactory customizer = customizers.get(i);
          if (customizer.canCreateCustomizerPanel(layers)) {
            ILcyCustomizerPanel panel = customizer.createCustomizerPanel(layers);
            //wrap the panel in order to prevent the state changes
            SuppressingCustomizerPanel wrapper = new SuppressingCustomizerPanel(panel, this, layers);
            wrapper.setObject(currentObject);   //initialize the object

            // Wrappers are added to the caller's map and are never removed here.
            customizerPanels.put(wrapper, layers);
            found = true;
          }
        }
      }
    }
  }
}
