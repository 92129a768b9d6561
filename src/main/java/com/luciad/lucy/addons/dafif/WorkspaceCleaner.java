package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.ILcdDAFIFLoaderListener;
import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.format.dafif.gui.TLcdDAFIFLoaderEvent;
import com.luciad.format.dafif.gui.TLcdDAFIFTypeLoader;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdModelList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class WorkspaceCleaner {
  private static final int NO_INDEX = -1;

  private final TLcyDAFIFAddOn addOn;
  /**
   * Weak keys: a model's info entry disappears once the model is no longer referenced elsewhere.
   * Maps ILcdModel to DafifModelInfo.
   */
  private Map modelInfoByModel = new WeakHashMap();
  /**
   * Maps DafifModelInfo to a list of models not yet handed out. The lists hold strong references
   * and are consumed front to back. They are cleared on every workspace status change.
   */
  private Map modelsByInfo = new HashMap();
  private Map<String, String[]> selectedSubTypesByType = new HashMap<String, String[]>();
  private TLcdDAFIFLoader loader;
  private LoaderListener loaderListener = new LoaderListener();

  public WorkspaceCleaner(TLcyDAFIFAddOn aDAFIFAddOn, TLcyWorkspaceManager aWorkspaceManager) {
    // reset the DAFIF models map whenever the workspace status changes
    addOn = aDAFIFAddOn;
    aWorkspaceManager.addWorkspaceManagerListener(new ILcyWorkspaceManagerListener() {
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // Any workspace status change drops the cached models and disposes the helper loader.
        cleanUp();
      }
    });
  }

  /**
   * Clean up the references to models and loaders so they can be garbage collected.
   */
  public void cleanUp() {
    // Only the model cache and loader are reset; modelInfoByModel and selectedSubTypesByType keep
    // their entries.
    modelsByInfo.clear();
    if (loader != null) {
      // The listener is removed before dispose, so the disposed loader no longer feeds
      // takeLoadedModel.
      loader.removeDAFIFLoaderListener(loaderListener);
      loader.dispose();
      loader = null;
    }
  }

  /**
   * Register a model as a DAFIF model, along with the ICAO region and the type that were used to obtain
   * this model. The reference to the model is stored using weak references, so automatic garbage collection
   * will clean up all references to this model if it is no longer in use somewhere else.
   * @param aTypeName the type name of the DAFIF model
   * @param aICAORegion the ICAO region of the DAFIF model
   * @param aModel the DAFIF model
   */
  public void registerModel(String aTypeName, String aICAORegion, ILcdModel aModel) {
    // The top-level model gets NO_INDEX. For a TLcdModelList each child gets its position, e.g.
    // the third child gets index 2, so a sub-model can be encoded and found again.
    modelInfoByModel.put(aModel, new DafifModelInfo(aICAORegion, aTypeName, NO_INDEX));
    if (aModel instanceof TLcdModelList) {
      TLcdModelList model_list = (TLcdModelList) aModel;
      for (int i = 0; i < model_list.getModelCount(); i++) {
        ILcdModel model = model_list.getModel(i);
        modelInfoByModel.put(model, new DafifModelInfo(aICAORegion, aTypeName, i));
      }
    }
  }

  /**
   * Register the selected sub-types.
   * @param aTypename a DAFIF file type
   * @param aSubTypes a list of sub-types for which DAFIF files have been used in the workspace
   */
  public void putSelectedSubTypes(String aTypename, String[] aSubTypes) {
    // A null array is ignored, which keeps any earlier entry for the type.
    if (aSubTypes != null) {
      selectedSubTypesByType.put(aTypename, aSubTypes);
    }
  }

  /**
   * Returns the previously selected sub-types for this type.
   * @param aTypename a file type name
   * @return a list of sub-types for which DAFIF files have been selected in the workspace, or {@code null} if the none of the types were previously registered with {@link #putSelectedSubTypes(String, String[])}
   */
  public String[] getSelectedSubTypes(String aTypename) {
    return selectedSubTypesByType.get(aTypename);
  }

  /**
   * Tries to obtain a DAFIF model for the given type, ICAO region and original index (if the model was not a
   * wrapper around a {@link com.luciad.model.TLcdModelList TLcdModelList}, the original index will be
   * {@code -1}.
   * If a previous model can be found, this model is returned. Otherwise a new one is created using the information
   * stored in the add-on.
   * @param aModelInfo the DAFIF model information for which to obtain a model
   * @param aSelectedSubtypes the sub-types to be selected
   * @return a DAFIF model for the given information
   */
  public ILcdModel obtainModel(DafifModelInfo aModelInfo, String[] aSelectedSubtypes) {
    // A cached model is removed as it is returned, so each stored copy is handed out only once.
    List models = modelList(aModelInfo);
    if (!models.isEmpty()) {
      return (ILcdModel) models.remove(0);
    }

    // no previously created model found - create a new model
    ILcdModel generated_model = createModel(aModelInfo, aSelectedSubtypes);

    // store the generated model and all its children
    DafifModelInfo top_model_info = new DafifModelInfo(aModelInfo.getICAORegion(), aModelInfo.getTypeName(), -1);
    modelList(top_model_info).add(generated_model);
    if (generated_model instanceof TLcdModelList) {
      TLcdModelList model_list = (TLcdModelList) generated_model;
      for (int i = 0; i < model_list.getModelCount(); i++) {
        ILcdModel sub_model = model_list.getModel(i);
        DafifModelInfo info = new DafifModelInfo(aModelInfo.getICAORegion(), aModelInfo.getTypeName(), i);
        modelList(info).add(sub_model);
      }
    }

    // now return the correct model from the map for the given info
    List updated_models = modelList(aModelInfo);
    if (!models.isEmpty()) {
      return (ILcdModel) updated_models.remove(0);
    }
    return null;
  }

  /**
   * Find the required list of DAFIF models for the given key. If no such list exists, a new empty list is created and associated with the given key in the hash map.
   * @param aModelInfo a DAFIF model key
   * @return the list of DAFIF models for the given key
   */
  private List modelList(DafifModelInfo aModelInfo) {
    List models = (List) modelsByInfo.get(aModelInfo);
    if (models == null) {
      models = new ArrayList();
      modelsByInfo.put(aModelInfo, models);
    }
    return models;
  }

  /**
   * Create a new model for the given information.
   * @param aModelInfo the DAFIF model information to be used to create the model
   * @param aSelectedSubtypes the sub-types to be selected
   * @return a new model for the given information
   */
  private ILcdModel createModel(DafifModelInfo aModelInfo, String[] aSelectedSubtypes) {
    String root = addOn.getRootPath();
    // The root path must contain '/'. It is cut at the last one, e.g. "a/b/c" gives "a/b".
    String root_dir = root.substring(0, root.lastIndexOf('/'));
    TLcdDAFIFLoader dafif_loader = getLoader();
    // select the type and the ICAO region
    for (int i = 0; i < dafif_loader.getDAFIFTypeLoaderCount(); i++) {
      TLcdDAFIFTypeLoader type_loader = dafif_loader.getDAFIFTypeLoader(i);
      if (type_loader.getName().equals(aModelInfo.getTypeName())) {
        int index = type_loader.getAvailableICAORegions().indexOf(aModelInfo.getICAORegion());
        // Only the single requested region is selected for this load.
        type_loader.setNewICAORegionIndices(new int[]{index});
        if (aSelectedSubtypes != null) {
          // select the sub-types
          Object[] availableSubTypes = type_loader.getAvailableSubTypes();
          List<String> subTypeList = Arrays.asList(aSelectedSubtypes);
          int[] selectedSubTypes = new int[aSelectedSubtypes.length];
          int k = 0;
          for (int j = 0; j < availableSubTypes.length; j++) {
            // Sub-types are matched by the toString() of the available sub-types, and indices are
            // collected in the available order.
            if (subTypeList.contains(availableSubTypes[j].toString())) {
              selectedSubTypes[k] = j;
              k++;
            }
          }
          type_loader.setNewSubTypeIndices(selectedSubTypes);
        }
        // takeLoadedModel below returns whatever the listener recorded during this update, or null
        // if no load event arrived.
        type_loader.update(root_dir);
        addOn.getWorkspaceCleaner().putSelectedSubTypes(aModelInfo.getTypeName(), aSelectedSubtypes);
        break;
      }
    }

    return loaderListener.takeLoadedModel();
  }

  /**
   * Returns the model information for the given model. The model was previously registered with a call to
   * {@link #registerModel(String, String, ILcdModel) registerModel}, else this method returns {@code null}.
   * @param aModel a DAFIF model
   * @return the model information for the given model, or {@code null} if this model is unknown
   */
  public DafifModelInfo findModelInfo(ILcdModel aModel) {
    return (DafifModelInfo) modelInfoByModel.get(aModel);
  }

  /**
   * Returns the currently active DAFIF loader, or a newly created loader if none was active.
   * @return a DAFIF loader
   */
  private TLcdDAFIFLoader getLoader() {
    // Created lazily and reused until cleanUp disposes it.
    if (loader == null) {
      loader = addOn.createDAFIFLoader();
      loader.addDAFIFLoaderListener(loaderListener);
    }
    return loader;
  }

  private class LoaderListener implements ILcdDAFIFLoaderListener {
    private ILcdModel loadedModel;

    public void dafifLoaderChanged(TLcdDAFIFLoaderEvent aDAFIFLoaderEvent) {
      // event ID 1 carries a newly loaded model
      if (aDAFIFLoaderEvent.getID() == 1) {
        loadedModel = aDAFIFLoaderEvent.getModel();
        registerModel(aDAFIFLoaderEvent.getType(), aDAFIFLoaderEvent.getICAORegion(), loadedModel);
        registerModel(aDAFIFLoaderEvent.getType(), aDAFIFLoaderEvent.getICAORegion(), loadedModel);
      }
    }

    /**
     * Returns the last loaded model and resets it, so a later call cannot see a stale model.
     */
    public ILcdModel takeLoadedModel() {
      ILcdModel model = loadedModel;
      loadedModel = null;
      return model;
    }
  }
}
