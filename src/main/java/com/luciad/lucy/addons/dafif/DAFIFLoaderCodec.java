package com.luciad.lucy.addons.dafif;

import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.format.dafif.gui.TLcdDAFIFTypeLoader;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Workspace codec for the DAFIF loader.
 */
class DAFIFLoaderCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Every key is prefixed with keyPrefix, so several codecs can share one properties object. The
   * per-type keys also contain the type loader's name, e.g. prefix + name + ".currentModels".
   */
  private static final String MAP_COMPONENT_KEY = "mapComponent";
  private static final String DAFIF_ADD_ON_KEY = "dafifAddOn";
  private static final String CURRENT_MODELS_SUFFIX = ".currentModels";
  private static final String CURRENT_REGION_INDICES_KEY = "currentRegionIndices";
  private static final String CURRENT_REGIONS_KEY = "currentRegions";
  private static final String SELECTED_SUB_TYPES_KEY = "selectedSubTypes";
  private static final String SELECTED_TYPES_KEY = "selectedTypes";
  private static final String SELECTED_REGIONS_KEY = "selectedRegions";
  private static final String SELECTED_CONTINENTS_KEY = "selectedContinents";

  /**
   * Written in place of a null current model, so the null slot is kept in the stored list.
   * Decoding turns it back into null.
   */
  private static final String NULL_REFERENCE = "null";

  private final String uid;
  private final String keyPrefix;
  private final TLcyDAFIFAddOn addOn;
  /**
   * Holds the properties decoded in createObject until decodeObject runs for the same loader.
   * Entries are removed there, so each configuration is applied at most once.
   */
  private Map<TLcdDAFIFLoader, ALcyProperties> pendingConfigurations = new HashMap<TLcdDAFIFLoader, ALcyProperties>();

  /**
   * Initialize the codec.
   * @param aUID a unique string to identify this codec
   * @param aPrefix a prefix to distinguish categories for different codecs that use the same configuration object.
   * @param aDAFIFAddOn an add-on to DAFIF functionality
   */
  public DAFIFLoaderCodec(String aUID, String aPrefix, TLcyDAFIFAddOn aDAFIFAddOn) {
    uid = aUID;
    keyPrefix = aPrefix;
    addOn = aDAFIFAddOn;
  }

  /**
   * Returns the unique identifier of this codec.
   */
  public String getUID() {
    return uid;
  }

  /**
   * Return true if the given object is a {@link TLcdDAFIFLoader}.
   */
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    return aObject instanceof TLcdDAFIFLoader;
  }

  /**
   * Encode the selected types, regions and continents of the given DAFIF loader. Also store the map component to which the DAFIF models were added.
   */
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringProperties();
    DAFIFAdapterRegistry workspace_manager = DAFIFAdapterRegistry.getInstance();
    TLcdDAFIFLoader dafif_loader = (TLcdDAFIFLoader) aObject;
    ILcyMapComponent map_component = workspace_manager.getLoaderMapComponent(dafif_loader);
    // If the map component cannot be referenced, nothing at all is written to the stream.
    if (aWSCodec.canEncodeReference(map_component)) {
      configuration.putString(keyPrefix + MAP_COMPONENT_KEY, aWSCodec.encodeReference(map_component));
      configuration.putString(keyPrefix + DAFIF_ADD_ON_KEY, aWSCodec.encodeReference(addOn));
      writeTypeLoaders(aWSCodec, configuration, dafif_loader);
      writeLoaderSelection(dafif_loader, configuration);

      new TLcyStringPropertiesCodec().encode(configuration, aOut);
    }
  }

  /**
   * Encode the selected continents, regions and types for the given DAFIF loader using the given configuration object.
   * @param aDAFIFLoader a DAFIF loader
   * @param aConfiguration a map of string properties
   */
  private void writeLoaderSelection(TLcdDAFIFLoader aDAFIFLoader, ALcyProperties aConfiguration) {
    String[] selected_continents = aDAFIFLoader.getDAFIFRegionChooser().getSelectedContinents();
    String[] selected_regions = aDAFIFLoader.getDAFIFRegionChooser().getSelectedRegions();
    String[] selected_types = aDAFIFLoader.getSelectedTypes();

    aConfiguration.putStringArray(keyPrefix + SELECTED_CONTINENTS_KEY, selected_continents);
    aConfiguration.putStringArray(keyPrefix + SELECTED_REGIONS_KEY, selected_regions);
    aConfiguration.putStringArray(keyPrefix + SELECTED_TYPES_KEY, selected_types);

    // Sub-types are stored under one key per selected type, e.g. "selectedSubTypes.X". Types with
    // no sub-types get no key, and decoding skips them.
    for (String selectedType : selected_types) {
      String[] subTypes = aDAFIFLoader.getSelectedSubTypes(selectedType);
      if ((subTypes != null) && (subTypes.length > 0)) {
        aConfiguration.putStringArray(keyPrefix + SELECTED_SUB_TYPES_KEY + "." + selectedType, subTypes);
      }
    }
  }

  /**
   * Encode the type loaders using the given configuration object.
   * @param aWSCodec the codec
   * @param aConfiguration a map of string properties
   * @param aDafifLoader a DAFIF loader
   * @throws IOException if an I/O error is encountered
   */
  private void writeTypeLoaders(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration, TLcdDAFIFLoader aDafifLoader) throws IOException {
    for (int i = 0; i < aDafifLoader.getDAFIFTypeLoaderCount(); i++) {
      TLcdDAFIFTypeLoader type_loader = aDafifLoader.getDAFIFTypeLoader(i);
      ILcdModel[] current_models = type_loader.getCurrentModels();
      List<String> model_refs = new ArrayList<String>();
      // Models the workspace codec cannot reference are dropped, so the stored list may be shorter
      // than getCurrentModels(). Null entries are kept as NULL_REFERENCE.
      for (ILcdModel current_model : current_models) {
        if (aWSCodec.canEncodeReference(current_model)) {
          model_refs.add(aWSCodec.encodeReference(current_model));
        } else if (current_model == null) {
          model_refs.add(NULL_REFERENCE);
        }
      }
      String[] model_stringlist = model_refs.toArray(new String[model_refs.size()]);
      aConfiguration.putStringArray(keyPrefix + type_loader.getName() + CURRENT_MODELS_SUFFIX, model_stringlist);

      // Region indices are stored as region names. Decoding maps the names back against the
      // regions available at load time, so the selection follows the name rather than the
      // position.
      int[] current_region_indices = type_loader.getCurrentICAORegionIndices();
      String[] current_regions = new String[current_region_indices.length];
      List<String> availableICAORegions = type_loader.getAvailableICAORegions();
      for (int j = 0; j < current_region_indices.length; j++) {
        current_regions[j] = availableICAORegions.get(current_region_indices[j]);
      }
      aConfiguration.putStringArray(keyPrefix + type_loader.getName() + CURRENT_REGIONS_KEY, current_regions);
    }
  }

  /**
   * Create a new DAFIF loader object. Loading the current selection is done later in {@link #decodeObject} when the other properties have been decoded.
   * @param aWSCodec the codec
   * @param aParent the current parent for this object (ignored)
   * @param aIn the stream to read data from
   * @return a DAFIF loader
   * @throws IOException if an I/O error is encountered
   * @throws TLcyWorkspaceAbortedException never
   */
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties configuration = new TLcyStringPropertiesCodec().decode(aIn);
    // If the stored add-on reference decodes to null, this codec's own add-on is used.
    TLcyDAFIFAddOn dafif_addon = (TLcyDAFIFAddOn) aWSCodec.decodeReference(configuration.getString(keyPrefix + DAFIF_ADD_ON_KEY, null));
    if (dafif_addon == null) {
      dafif_addon = addOn;
    }
    try {
      TLcdDAFIFLoader dafif_loader = dafif_addon.createDAFIFLoader();
      // The configuration is kept until decodeObject, because the map component and models it
      // refers to are resolved only then.
      pendingConfigurations.put(dafif_loader, configuration);
      return dafif_loader;
    } catch (IllegalArgumentException aException) {
      String pattern = TLcyLang.getString("Couldn''t create DAFIF loader because: {0}");
      MessageFormat format = new MessageFormat(pattern);
      aWSCodec.getLogListener().warn(this, format.format(new Object[]{aException.getMessage()}));
      return null;
    }
  }

  /**
   * Finish loading an object (i.e., a DAFIF loader) by decoding the properties that were not relevant when {@link #createObject} was called.
   * @param aWSCodec the codec
   * @param aObject the object to decode
   * @param aParent the current parent for this object (ignored)
   * @param aIn the stream to read data from
   * @throws IOException if an I/O error is encountered
   * @throws TLcyWorkspaceAbortedException never
   */
  public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    // This is remove, not get. A repeated decodeObject for the same loader, or an object not
    // created by this codec, finds nothing and is ignored.
    ALcyProperties configuration = pendingConfigurations.remove(aObject);
    if (configuration != null) {
      ILcyMapComponent map_component = (ILcyMapComponent) aWSCodec.decodeReference(configuration.getString(keyPrefix + MAP_COMPONENT_KEY, null));
      TLcdDAFIFLoader dafif_loader = (TLcdDAFIFLoader) aObject;
      // Restores the loader-to-map-component link that encodeObject reads through
      // getLoaderMapComponent.
      DAFIFAdapterRegistry.getInstance().registerLoaderMapComponent(dafif_loader, map_component);
      readLoaderSelection(configuration, dafif_loader);
      readTypeLoaders(dafif_loader, configuration, aWSCodec);
    }
  }

  /**
   * Read the continents, regions and types to be selected in the GUI. The actual selection is applied later.
   * @param aConfiguration the properties in which the selection is stored
   * @param aDAFIFLoader the loader for which to apply the selection
   */
  private void readLoaderSelection(ALcyProperties aConfiguration, final TLcdDAFIFLoader aDAFIFLoader) {
    final String[] selected_continents = aConfiguration.getStringArray(keyPrefix + SELECTED_CONTINENTS_KEY, new String[0]);
    final String[] selected_regions = aConfiguration.getStringArray(keyPrefix + SELECTED_REGIONS_KEY, new String[0]);
    final String[] selected_types = aConfiguration.getStringArray(keyPrefix + SELECTED_TYPES_KEY, new String[0]);
    // Only types with a non-empty stored sub-type list get an entry.
    final Map<String, String[]> selected_sub_types = new HashMap<String, String[]>();

    for (String selected_type : selected_types) {
      String[] subTypes = aConfiguration.getStringArray(keyPrefix + SELECTED_SUB_TYPES_KEY + "." + selected_type, new String[0]);
      if (subTypes != null && subTypes.length > 0) {
        selected_sub_types.put(selected_type, subTypes);
      }
    }

    // The selection updates the loader's GUI, so it is applied later on the AWT event thread. The
    // properties are read now, so the runnable only uses the captured final arrays and map.
    TLcdAWTUtil.invokeLater(new Runnable() {
      public void run() {
        aDAFIFLoader.getDAFIFRegionChooser().setSelectedContinents(selected_continents);
        aDAFIFLoader.getDAFIFRegionChooser().setSelectedRegions(selected_regions);
        aDAFIFLoader.setSelectedTypes(selected_types);
        for (Map.Entry<String, String[]> type : selected_sub_types.entrySet()) {
          aDAFIFLoader.setSelectedSubTypes(type.getKey(), type.getValue());
        }
      }
    });
  }

  /**
   * Initialize the current models for the type loaders.
   * @param aDafifLoader the loader for which to decode the properties
   * @param aConfiguration the properties that describe the type loaders
   * @param aWSCodec the codec
   * @throws IOException if an I/O error is encountered
   */
  private void readTypeLoaders(TLcdDAFIFLoader aDafifLoader, ALcyProperties aConfiguration, ALcyWorkspaceCodec aWSCodec) throws IOException {
    for (int i = 0; i < aDafifLoader.getDAFIFTypeLoaderCount(); i++) {
      TLcdDAFIFTypeLoader type_loader = aDafifLoader.getDAFIFTypeLoader(i);
      // A missing key gives an empty array, which leaves the type loader with no current models.
      String[] current_models = aConfiguration.getStringArray(keyPrefix + type_loader.getName() + CURRENT_MODELS_SUFFIX, new String[0]);
      List<ILcdModel> models = new ArrayList<ILcdModel>();
      for (String current_model_ref : current_models) {
        if (NULL_REFERENCE.equals(current_model_ref)) {
          models.add(null);
        } else {
          // References that no longer resolve are dropped, while NULL_REFERENCE entries become
          // null slots.
          ILcdModel model = (ILcdModel) aWSCodec.decodeReference(current_model_ref);
          if (model != null) {
            models.add(model);
          }
        }
      }
      ILcdModel[] models_array = models.toArray(new ILcdModel[models.size()]);
      type_loader.setCurrentModels(models_array);

      int[] int_list;
      // The null default distinguishes "no region names stored" from an empty list. The older
      // index-based key is read only in that case.
      String[] currentRegions = aConfiguration.getStringArray(keyPrefix + type_loader.getName() + CURRENT_REGIONS_KEY, null);
      if (currentRegions == null) {
        // fall back to the stored region indices if no region names are stored
        int_list = aConfiguration.getIntArray(keyPrefix + type_loader.getName() + CURRENT_REGION_INDICES_KEY, new int[0]);
      } else {
        int_list = new int[currentRegions.length];
        List availableICAORegions = type_loader.getAvailableICAORegions();
        for (int j = 0; j < currentRegions.length; j++) {
          // Names are mapped back to indices in the list of regions available now.
          int_list[j] = availableICAORegions.indexOf(currentRegions[j]);
        }
      }
      type_loader.setCurrentICAORegionIndices(int_list);
    }
  }
}
