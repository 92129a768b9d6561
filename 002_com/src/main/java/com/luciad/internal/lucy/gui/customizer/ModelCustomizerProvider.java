/*
 * Builds a customizer for a model by finding a layer that shows the model in one of the map
 * manager's views, wrapping that layer's model, layer and view in a ModelContext and asking the
 * panel factory for a panel on it. findModelEntry gathers every matching view, the active map
 * first, and returns the first match, so the active map wins when it shows the model. The created
 * panel reports its undoables to the environment's undo manager and is wrapped in a
 * ModelCustomizerPanel, which repeats the same lookup when its object is set.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.map.action.ViewUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.CustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManager;
import com.luciad.model.ILcdModel;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.beans.Customizer;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This {@link com.luciad.lucy.gui.CustomizerFactory CustomizerFactory} implementation
 * creates customizers for models, using an {@link Action2 Action2} to create a customizer panel
 * for the context of the model in a view.
 */
public class ModelCustomizerProvider implements CustomizerFactory {

  private static Logger logger = LoggerFactory.getLogger(ModelCustomizerProvider.class.getName());
  private final ILcyCustomizerPanelFactory customizerFactory;
  private final ILcyLucyEnv env;

  public ModelCustomizerProvider(ILcyLucyEnv aEnv, ILcyCustomizerPanelFactory aCustomizerFactory) {
    env = aEnv;
    customizerFactory = aCustomizerFactory;
  }

  @Override
  public Customizer createCustomizer(ILcdModel aModel) {
    // Null when no view holds a layer for this model; the method then returns null instead of a
    // customizer.
    ModelLayerEntry modelEntry = findModelEntry(env, aModel);
    if (modelEntry != null) {
      // The context's model is taken from the found layer, not from the argument.
      com.luciad.lucy.util.context.ModelContext cxt = new com.luciad.lucy.util.context.ModelContext(modelEntry.layer.getModel(), modelEntry.layer, modelEntry.view);
      if (customizerFactory.canCreateCustomizerPanel(cxt)) {
        ILcyCustomizerPanel customizerPanel = customizerFactory.createCustomizerPanel(cxt);
        // Registering the environment's undo manager here makes edits made in the panel undoable
        // from the application.
        customizerPanel.addUndoableListener(env.getUndoManager());
        return new ModelCustomizerPanel(customizerPanel, env);
      }
    }
    // Also reached when the factory cannot create a panel for the context.
    return null;
  }

  /**
   * Package-visible so that ModelCustomizerPanel resolves its object the same way the customizer
   * was created.
   */
  static ModelLayerEntry findModelEntry(ILcyLucyEnv aEnv, ILcdModel aModel) {
    List<ModelLayerEntry> allEntries = new ArrayList<>();
    collectEntries(aEnv.getMapManager(), aModel, allEntries);
    // More than one match is only logged as a warning; the first entry is still used.
    if (allEntries.size() > 1) {
      logger.warn("The model is contained in multiple views");
    }
    return !allEntries.isEmpty() ? allEntries.get(0) : null;
  }

  /**
   * Fills the list in order: the active map's main view first, then every other map component's
   * main view.
   */
  private static void collectEntries(ILcyMapManager aMapManager, ILcdModel aModel, List<ModelLayerEntry> aAllEntries) {
    // First look for model in active view.
    ILcyMapComponent activeMapComponent = aMapManager.getActiveMapComponent();
    // Searched first so that its match, if any, lands at index zero.
    if (activeMapComponent != null) {
      ILcdLayer layer = ViewUtils.findLayerByModel(aModel, activeMapComponent.getMainView());
      if (layer != null) {
        aAllEntries.add(new ModelLayerEntry(activeMapComponent.getMainView(), layer));
      }
    }
    // Now look for model in the other views
    for (int mapC = 0; mapC < aMapManager.getMapComponentCount(); mapC++) {
      ILcyGenericMapComponent com = aMapManager.getMapComponent(mapC);
      ILcdView lv = com.getMainView();
      // Reference comparison skips the active map, which was already searched, so it cannot yield
      // a duplicate entry.
      if (activeMapComponent != com) {
        // A NoSuchElementException from the layer search is swallowed, so that view simply
        // contributes no entry.
        try {
          ILcdLayer layer = ViewUtils.findLayerByModel(aModel, lv);
          if (layer != null) {
            aAllEntries.add(new ModelLayerEntry(lv, layer));
          }
        } catch (NoSuchElementException nsee) {
          //ignore
        }
      }
    }
  }
}
