/*
 * Decodes ASTERIX data sources into Lucy models and remembers which settings each model was
 * decoded with. In decodeSource, live source names are stripped of query and fragment, and
 * properties stored earlier by setSourceProperties (or defaults) are taken once for that source.
 * The superclass then decodes the data, and sub-models are reordered so plot models come last.
 * Missing trajectory and track fields are then filled in, an encoder is attached for single-source
 * models, and the source is registered with the model list memory. Static tables built at class
 * load decide which fields get filled, and a weak map holds the properties for each decoded model.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.ALcdASTERIXDecoder;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXDataTypes;
import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.format.asterix.TLcdASTERIXTrack;
import com.luciad.format.asterix.TLcdASTERIXTrajectory;
import com.luciad.internal.lucy.addons.asterix.AsterixModelFilters;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.ILcdModelContainerListener;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdModelContainerEvent;
import com.luciad.model.TLcdModelList;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Extension of the default {@link TLcdASTERIXModelDecoder}, with some additional functionality for Lucy.
 */
class TLcyASTERIXModelDecoder extends TLcdASTERIXModelDecoder implements ILcyASTERIXModelDecoder {

  /**
   * Appended to the property prefix in the constructor to form metaDataKeyPrefix; for example,
   * prefix "asterix." gives "asterix.modelMetaData.".
   */
  private static final String modelMetaDataPrefix = "modelMetaData.";

  /**
   * Maps each trajectory data type to the trajectory properties whose value is copied into every
   * point's track value when that value is null; filled only by the static block and read by
   * instantiateTrajectoryValues.
   */
  private static final Map<TLcdDataType, List<TLcdDataProperty>> instantiationPropertiesByType = new HashMap<TLcdDataType, List<TLcdDataProperty>>();
  /**
   * Maps a track parent property to the names of sub-properties that instantiateTrackValues fills
   * inside that parent's value on each point.
   */
  private static final Map<TLcdDataProperty, List<String>> trackPropertyNamesByParent = new HashMap<TLcdDataProperty, List<String>>();

  static {
    // Each call puts one list per type, so a second call for the same type would replace the
    // first; pass all names for a type in one call.
    instantiateFieldsToAllowRemovalInFilterPanel(TLcdASTERIXDataTypes.Category11TrajectoryType,
                                                 "TargetIdentification");

    //also instantiate the IFPS_FLIGHT_ID and FlightCategory, which are in a doubly embedded structure of FlightPlanRelatedData objects
    trackPropertyNamesByParent.put(
        TLcdASTERIXDataTypes.Category11TrackType.getProperty("FlightPlanRelatedData"),
        Arrays.asList(
            "IFPS_FLIGHT_ID",
            "FlightCategory"));

    instantiateFieldsToAllowRemovalInFilterPanel(TLcdASTERIXDataTypes.Category30Version2Dot5TerTrajectoryType,
                                                 "FlightCategory");

    instantiateFieldsToAllowRemovalInFilterPanel(TLcdASTERIXDataTypes.Category30TrajectoryType,
                                                 "FlightCategory");

    instantiateFieldsToAllowRemovalInFilterPanel(TLcdASTERIXDataTypes.Category62TrajectoryType,
                                                 "TargetIdentification");

    //also instantiate the IFPSFlightId and FlightCategory, which are in a doubly embedded structure of FlightPlanRelatedData objects
    trackPropertyNamesByParent.put(
        TLcdASTERIXDataTypes.Category62TrackType.getProperty("FlightPlanRelatedData"),
        Arrays.asList(
            "IFPSFlightId",
            "FlightCategory"));

    instantiateFieldsToAllowRemovalInFilterPanel(TLcdASTERIXDataTypes.Category10TrajectoryType,
                                                 "TargetIdentification");
  }

  /**
   * Resolves each name on aType and rejects primitive-typed properties, because their type's
   * newInstance() is later used to make a default value for empty slots.
   */
  private static void instantiateFieldsToAllowRemovalInFilterPanel(TLcdDataType aType, String... aPropertyNames) {
    List<TLcdDataProperty> properties = new ArrayList<TLcdDataProperty>(aPropertyNames.length);
    for (String aPropertyName : aPropertyNames) {
      TLcdDataProperty property = aType.getProperty(aPropertyName);
      if (property.getType().isPrimitive()) {
        throw new IllegalStateException("Can't add a primitive type to objects to instantiate!");
      }
      properties.add(property);
    }

    instantiationPropertiesByType.put(aType, properties);
  }

  /**
   * Shared with the memory: the constructor registers this decoder with it, and decodeSource
   * registers every decoded source there.
   */
  private final TLcyASTERIXModelListMemory modelListMemory;
  private final ILcyLucyEnv fLucyEnv;

  private final TLcyASTERIXDecoderAddOn addOn;

  /**
   * Holds properties given to setSourceProperties until the next decode of that exact source;
   * consumeSourceProperties removes the entry, so each stored set applies to one decode.
   */
  private final Map<TLcdASTERIXDataSource, ALcyProperties> propertiesBySource = new HashMap<TLcdASTERIXDataSource, ALcyProperties>();
  /**
   * Weak keys let decoded models be garbage collected without explicit removal; a model list and
   * all its nested sub-models map to the same properties object.
   */
  private final Map<ILcdModel, ALcyProperties> propertiesByModel = new WeakHashMap<ILcdModel, ALcyProperties>();

  public TLcyASTERIXModelDecoder self() {
    return this;
  }

  final private String metaDataKeyPrefix;

  /**
   * setModelDecoder(this) runs last, after all fields are set, so the memory can reload sources
   * through this fully built decoder.
   */
  public TLcyASTERIXModelDecoder(TLcyASTERIXModelListMemory aModelListMemory,
                                 ILcdInputStreamFactory aInputStreamFactory, ILcyLucyEnv aLucyEnv, String aPropertyPrefix, TLcyASTERIXDecoderAddOn aAddOn) {
    modelListMemory = aModelListMemory;
    fLucyEnv = aLucyEnv;
    addOn = aAddOn;
    metaDataKeyPrefix = aPropertyPrefix + modelMetaDataPrefix;
    setInputStreamFactory(aInputStreamFactory);
    modelListMemory.setModelDecoder(this);
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {

    // Strip the query and fragment from live ASTERIX source names

    TLcdASTERIXDataSource rawAsterixDataSource = (TLcdASTERIXDataSource) aDataSource;

    List<String> rawSourceNames = rawAsterixDataSource.getSourceNames();
    List<String> sanitizedSourceNames = new ArrayList<String>(rawSourceNames.size());
    for (String rawSourceName : rawSourceNames) {
      String sanitized;
      try {
        URI uri = new URI(rawSourceName);
        if (uri.getScheme() != null && uri.getScheme().startsWith("asterixlive+")) {
          sanitized = new URI(
              uri.getScheme(),
              uri.getRawUserInfo(),
              uri.getHost(),
              uri.getPort(),
              uri.getRawPath(),
              null,
              null).toString();
        } else {
          sanitized = rawSourceName;
        }
      } catch (URISyntaxException aE) {
        sanitized = rawSourceName;
      }
      sanitizedSourceNames.add(sanitized);
    }

    // The sanitized source is the key for the stored properties, the encoder choice and memory
    // registration, while the superclass below decodes the original aDataSource.
    final TLcdASTERIXDataSource asterixDataSource = new TLcdASTERIXDataSource(sanitizedSourceNames);
    ALcyProperties properties = prepareProperties(asterixDataSource);

    // ok, the hard work begins--parse and decode the data!
    ILcdModel model = super.decodeSource(aDataSource);

    // Sub-models are copied out, sorted and re-added; Arrays.sort on objects is stable, so [plot
    // A, track, plot B, trajectory] becomes [track, trajectory, plot A, plot B]. A list left with
    // no sub-models raises an IOException.
    if (model instanceof TLcdModelList) {
      final TLcdModelList modelList = (TLcdModelList) model;

      ILcdModel[] models = new ILcdModel[((TLcdModelList) model).getModelCount()];
      for (int i = 0; i < models.length; i++) {
        models[i] = modelList.getModel(i);
      }

      Arrays.sort(models, new PlotLastComparator());

      modelList.removeAllModels();
      for (int i = 0; i < models.length; i++) {
        modelList.addModel(models[i]);
      }

      if (modelList.getModelCount() == 0) {
        throw new IOException(TLcyLang.getString("Cannot decode the ASTERIX data because none of the enabled categories or radar systems were present in the data"));
      }
    }

    //instantiate the track data
    instantiateAllTrajectories(model);

    // Runs after the sub-models are filled in, so an attached encoder works on the completed
    // model.
    applyModelEncoder(model, asterixDataSource);

    // Registered once now, and again by the listener whenever the container changes, so the memory
    // always reflects the current set of sub-models.
    modelListMemory.registerSource(asterixDataSource, model);

    // keep track of the model as it changes
    if (model instanceof ILcdModelContainer) {
      ILcdModelContainer modelContainer = (ILcdModelContainer) model;

      modelContainer.addModelContainerListener(new ILcdModelContainerListener() {
        @Override
        public void modelContainerStateChanged(TLcdModelContainerEvent aModelContainerEvent) {
          modelListMemory.registerSource(asterixDataSource, model);
        }
      });
    }

    registerModelProperties(model, properties);

    return model;
  }

  /**
   * Does nothing for multi-source data; for a single source whose retrieveFormat result is 0 or 1,
   * the add-on format's first model encoder, if it has any, is set on a model list. Non-list
   * models get no encoder.
   */
  private void applyModelEncoder(ILcdModel aModel, TLcdASTERIXDataSource aDataSource) {
    //Apply the model encoder only if there's only one source.

    List<String> sourceNames = aDataSource.getSourceNames();

    if (sourceNames.size() > 1) {
      return;
    }

    String sourceName = sourceNames.get(0);
    int format = retrieveFormat(sourceName);

    if (format == 1 || format == 0) {
      ILcdModelEncoder modelEncoder = addOn.getFormat().getModelEncoders().length != 0 ? addOn.getFormat().getModelEncoders()[0] : null;

      if (modelEncoder != null && aModel instanceof TLcdModelList) {
        TLcdModelList modelList = (TLcdModelList) aModel;

        modelList.setModelEncoder(modelEncoder);
      }
    }
  }

  /**
   * Only elements enumerated directly by aModel that are TLcdASTERIXTrajectory objects are
   * processed; other elements are skipped.
   */
  private void instantiateAllTrajectories(ILcdModel aModel) {
    Enumeration elements = aModel.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof TLcdASTERIXTrajectory) {
        TLcdASTERIXTrajectory trajectory = (TLcdASTERIXTrajectory) element;
        instantiateTrajectoryValues(trajectory);
        instantiateTrackValues(trajectory);
      }
    }
  }

  /**
   * For each configured property, the trajectory's own value (or a new instance if it is null)
   * goes into every point whose track value is null; the same object is shared by all those
   * points.
   */
  private void instantiateTrajectoryValues(TLcdASTERIXTrajectory aTrajectory) {
    List<TLcdDataProperty> toInstantiate = instantiationPropertiesByType.get(aTrajectory.getDataType());
    if (toInstantiate != null) {
      for (TLcdDataProperty trajectoryProperty : toInstantiate) {

        // The track type is expected to have a property with the same name as the trajectory
        // property.
        TLcdDataProperty trackProperty = aTrajectory.getTrackDataType().getProperty(trajectoryProperty.getName());

        Object trajectoryValue = aTrajectory.getValue(trajectoryProperty);
        if (trajectoryValue == null) {
          trajectoryValue = trajectoryProperty.getType().newInstance();
        }

        // With three points whose track values are [null, v, null], points 0 and 2 get
        // trajectoryValue and point 1 keeps v.
        for (int i = 0; i < aTrajectory.getPointCount(); i++) {
          Object trackValue = aTrajectory.getTrackValue(i, trackProperty);
          if (trackValue == null) {
            aTrajectory.setTrackValue(i, trackProperty, trajectoryValue);
          }
        }
      }
    }
  }

  /**
   * For each parent entry in trackPropertyNamesByParent that the track type has, fills the listed
   * sub-properties inside the parent value of every point. The defaults come from the trajectory's
   * own values of the same names.
   */
  private void instantiateTrackValues(TLcdASTERIXTrajectory aTrajectory) {
    List<TLcdDataProperty> trackProperties = aTrajectory.getTrackDataType().getProperties();

    for (Map.Entry<TLcdDataProperty, List<String>> entry : trackPropertyNamesByParent.entrySet()) {
      TLcdDataProperty trackParentProperty = entry.getKey();
      if (trackProperties.contains(trackParentProperty)) {

        // One track view is reused and moved to each point with updateForIndex, so getValue and
        // setValue act on the current point.
        TLcdASTERIXTrack track = new TLcdASTERIXTrack(aTrajectory);

        List<String> propertyNamesToInstantiate = entry.getValue();
        List<Object> valuesToSet = new ArrayList<Object>(propertyNamesToInstantiate.size());
        for (String subPropertyName : propertyNamesToInstantiate) {

          // The sub-property is looked up on the trajectory type by name, and its value must be an
          // ILcdDataObject for the cast to hold.
          TLcdDataProperty trajectoryProperty = aTrajectory.getDataType().getProperty(subPropertyName);

          ILcdDataObject subPropertyValueToSet = (ILcdDataObject) aTrajectory.getValue(trajectoryProperty);
          if (subPropertyValueToSet == null) {
            subPropertyValueToSet = trajectoryProperty.getType().newInstance();
          }

          valuesToSet.add(subPropertyValueToSet);
        }

        // Created once per entry, so every point lacking a parent value gets this same object, and
        // sub-values set through it appear on all of them.
        ILcdDataObject freshInstance = trackParentProperty.getType().newInstance();

        for (int i = 0; i < aTrajectory.getPointCount(); i++) {

          track.updateForIndex(i);

          ILcdDataObject trackParentValue = (ILcdDataObject) track.getValue(trackParentProperty);
          if (trackParentValue == null) {
            track.setValue(trackParentProperty, freshInstance);
            // Read back after setValue so the loop edits the object actually stored on the track.
            trackParentValue = (ILcdDataObject) track.getValue(trackParentProperty);
          }

          for (int p = 0; p < propertyNamesToInstantiate.size(); p++) {
            String subPropertyName = propertyNamesToInstantiate.get(p);
            Object subPropertyValueToSet = valuesToSet.get(p);

            TLcdDataProperty subProperty = trackParentValue.getDataType().getProperty(subPropertyName);
            Object subValue = trackParentValue.getValue(subProperty);

            // Only null sub-values are replaced; values already decoded are kept.
            if (subValue == null) {
              trackParentValue.setValue(subProperty, subPropertyValueToSet);
            }
          }
        }
      }
    }
  }

  /**
   * Recurses into nested model lists so getModelProperties answers for any sub-model as well as
   * the top model.
   */
  private void registerModelProperties(ILcdModel aModel, ALcyProperties aProperties) {
    propertiesByModel.put(aModel, aProperties);

    if (aModel instanceof TLcdModelList) {
      final int modelCount = ((TLcdModelList) aModel).getModelCount();
      for (int i = 0; i < modelCount; i++) {
        registerModelProperties(((TLcdModelList) aModel).getModel(i), aProperties);
      }
    }
  }

  /**
   * Called before super.decodeSource; takes this source's stored or default properties and passes
   * them to configureFilters with the metadata prefix and Lucy environment.
   */
  private ALcyProperties prepareProperties(TLcdASTERIXDataSource aDataSource) {
    ALcyProperties propertiesForSource = consumeSourceProperties(aDataSource);

    configureFilters(propertiesForSource, metaDataKeyPrefix, fLucyEnv);

    return propertiesForSource;
  }

  /**
   * Keeps only keys starting with metaDataKeyPrefix; if none match, default category settings are
   * saved under that prefix. The copy waits in propertiesBySource until the next decode of this
   * source.
   */
  @Override
  public void setSourceProperties(TLcdASTERIXDataSource aDataSource, ALcyProperties aProperties) {

    // only copy (some of) the properties
    ALcyProperties copiedProperties = new TLcyProperties();
    copiedProperties.putAll(new FilteredProperties(aProperties, createPropertyKeyFilter(), createIdentityMorphingFunction(), createIdentityMorphingFunction()));

    // add info about the supported categories.
    if (copiedProperties.size() == 0) {
      List<CategorySettings> supportedCategories = CategorySettingsIO.createDefaultSettings();
      CategorySettingsIO.saveSettings(supportedCategories, copiedProperties, metaDataKeyPrefix);
    }

    propertiesBySource.put(aDataSource, copiedProperties);
  }

  /**
   * Returns a new object filled with the stored properties, or with defaults if none are stored.
   * The entry is removed, so a second decode of the same source falls back to defaults.
   */
  private ALcyProperties consumeSourceProperties(TLcdASTERIXDataSource aDataSource) {
    ALcyProperties result = new TLcyProperties();
    if (propertiesBySource.containsKey(aDataSource)) {
      result.putAll(propertiesBySource.get(aDataSource));
    } else {
      result.putAll(createDefaultProperties());
    }
    propertiesBySource.remove(aDataSource);
    return result;
  }

  /**
   * Returns a copy, which is empty when the model was never decoded here or has been collected.
   */
  @Override
  public ALcyProperties getModelProperties(ILcdModel aModel) {
    ALcyProperties properties = new TLcyProperties();
    ALcyProperties usedProperties = propertiesByModel.get(aModel);
    if (usedProperties != null) {
      properties.putAll(usedProperties);
    }
    return properties;
  }

  /**
   * Defaults come from the settings container of this Lucy environment, written under
   * metaDataKeyPrefix.
   */
  private ALcyProperties createDefaultProperties() {
    AsterixSettingsContainer settingsContainer = AsterixSettingsContainer.forEnv(fLucyEnv);
    ALcyProperties properties = new TLcyProperties();
    SettingsPersistence.loadSettings(settingsContainer, properties, metaDataKeyPrefix);
    return properties;
  }

  private ILcdFilter<String> createPropertyKeyFilter() {
    // The intersection cast makes the lambda serializable, so the filter can be serialized.
    return (ILcdFilter<String> & Serializable) value -> value.startsWith(metaDataKeyPrefix);
  }

  private ILcdMorphingFunction<String, String> createIdentityMorphingFunction() {
    return (value) -> value;
  }

  @Override
  public ALcdASTERIXDecoder getDecoder() {
    return self();
  }

  /**
   * Used to sort the ASTERIX models when they are decoded: models containing plots are put after the other models.
   *
   * @see com.luciad.internal.lucy.addons.asterix.AsterixModelFilters
   */
  private static class PlotLastComparator implements Comparator {
    /**
     * Orders non-plot models before plot models and treats models of the same kind as equal; e.g.
     * (track, plot) gives -1 and (plot, plot) gives 0.
     */
    public int compareModels(ILcdModel o1, ILcdModel o2) {
      boolean plot1 = AsterixModelFilters.isPlotModel(o1);
      boolean plot2 = AsterixModelFilters.isPlotModel(o2);

      if (!plot1 && plot2) {
        return -1;
      } else if (plot1 && !plot2) {
        return 1;
      } else {
        return 0;
      }
    }

    @Override
    public int compare(Object o, Object o1) {
      // The raw Comparator casts both arguments, so it accepts only ILcdModel instances.
      return compareModels((ILcdModel) o, (ILcdModel) o1);
    }
  }
}
