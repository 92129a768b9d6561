/*
 * Decodes ASTERIX sources and adapts the result. It strips the query and fragment from
 * asterixlive+ names, reorders composite sub-models by ModelPriorityComparator, fills default and
 * derived track values on trajectories, and may attach a model encoder. Each result is registered
 * with the host, and metadata settings are attached to it and its sub-models. Metadata flows in
 * two steps: a codec calls saveMetaData for a source, which queues it in pendingMetaData. b then
 * consumes that entry through getStoredMetaData, falling back to defaults, and getMetaData later
 * returns it per model.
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
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Implements decoding of ASTERIX streams in conjunction with some Lucy-specific concepts.
 */
class TLcyASTERIXModelDecoder extends TLcdASTERIXModelDecoder implements ILcyASTERIXModelDecoder {
  private final com.luciad.lucy.d context;
  final AsterixModelListMemory host;
  private final String metaDataPrefix;
  private final TLcyASTERIXDecoderAddOn addOn;
  /**
   * Keyed by data source. Lookups depend on TLcdASTERIXDataSource equality, because b builds a new
   * source from the rewritten names rather than using the caller's object. Each entry is consumed
   * once.
   */
  private final Map<TLcdASTERIXDataSource, a_2> pendingMetaData = new HashMap<TLcdASTERIXDataSource, a_2>();
  private final Map<ILcdModel, a_2> metaDataByModel = new WeakHashMap<ILcdModel, a_2>(); // weak: don't keep metadata once the model gets GC'ed

  /**
   * This is also the prefix that prefixFilter matches when saveMetaData selects keys.
   */
  private static final String defaultMetaDataPrefix = "modelMetaData.";

  /**
   * We use this object to determine which instantiable properties we need to add.
   */
  private static final Map<TLcdDataType, List<TLcdDataProperty>> instantiableProperties =
      new HashMap<TLcdDataType, List<TLcdDataProperty>>();

  // Derived track properties: for each key track property, the listed trajectory properties are copied into the
  // value of that key property on every track of the trajectory, where they are not set yet.

  private static final Map<TLcdDataProperty, List<String>> derivedTrackProperties =
      new HashMap<TLcdDataProperty, List<String>>();

  static {
    // Cat011
    registerInstantiableProperties(TLcdASTERIXDataTypes.Category11TrajectoryType, "TargetIdentification");
    // Cat011 and Cat062 both key on their track type's FlightPlanRelatedData, but they list
    // different names for the flight id sub-property.
    derivedTrackProperties.put(TLcdASTERIXDataTypes.Category11TrackType.getProperty("FlightPlanRelatedData"),
                               Arrays.asList("IFPS_FLIGHT_ID", "FlightCategory"));

    // Cat030
    registerInstantiableProperties(TLcdASTERIXDataTypes.Category30Version2Dot5TerTrajectoryType, "FlightCategory");
    registerInstantiableProperties(TLcdASTERIXDataTypes.Category30TrajectoryType, "FlightCategory");

    // Cat062
    registerInstantiableProperties(TLcdASTERIXDataTypes.Category62TrajectoryType, "TargetIdentification");
    derivedTrackProperties.put(TLcdASTERIXDataTypes.Category62TrackType.getProperty("FlightPlanRelatedData"),
                               Arrays.asList("IFPSFlightId", "FlightCategory"));

    // Cat010
    registerInstantiableProperties(TLcdASTERIXDataTypes.Category10TrajectoryType, "TargetIdentification");
  }

  /**
   * Runs during class initialization. A primitive-typed property throws IllegalStateException and
   * so fails class loading, because fillDefaultTrackValues makes fill values with newInstance() on
   * the property type. A second call for the same type replaces the earlier list.
   */
  private static void registerInstantiableProperties(TLcdDataType d, String... propertyNames) {
    List<TLcdDataProperty> propertyList = new ArrayList<TLcdDataProperty>(propertyNames.length);
    for (String name : propertyNames) {
      TLcdDataProperty property = d.getProperty(name);
      if (property.getType().isPrimitive()) {
        throw new IllegalStateException(
            "Can't add a primitive type to objects to instantiate!");
      }
      propertyList.add(property);
    }
    instantiableProperties.put(d, propertyList);
  }

  public TLcyASTERIXModelDecoder asModelDecoder() {
    return this;
  }

  public TLcyASTERIXModelDecoder(AsterixModelListMemory host,
                                 ILcdInputStreamFactory inputStreamFactory,
                                 com.luciad.lucy.d context, String kind,
                                 TLcyASTERIXDecoderAddOn addOn) {
    this.host = host;
    this.context = context;
    this.addOn = addOn;
    // No separator is inserted, so kind "cat" gives the prefix "catmodelMetaData.".
    this.metaDataPrefix = kind + defaultMetaDataPrefix;
    setInputStreamFactory(inputStreamFactory);
    // The host receives this decoder before the constructor has returned.
    this.host.registerDecoder(this);
  }

  @Override
  public ILcdModel b(com.luciad.model.h source) throws IOException {
    // source must be a TLcdASTERIXDataSource, or the cast throws ClassCastException.
    List<String> oldNames = ((TLcdASTERIXDataSource) source).getSourceNames();
    List<String> newNames = new ArrayList<String>(oldNames.size());
    for (String name : oldNames) {
      try {
        URI uri = new URI(name);
        // For example, a name with scheme asterixlive+udp and a query keeps its scheme, user info,
        // host, port and path but drops the query and fragment. Names with any other scheme, or
        // with none, stay unchanged.
        if (uri.getScheme() != null && uri.getScheme().startsWith("asterixlive+")) {
          // strip the query and fragment from live source names
          URI standardURI = new URI(uri.getScheme(), uri.getRawUserInfo(), uri.getHost(), uri.getPort(), uri.getRawPath(), null, null);
          name = standardURI.toString();
        }
      } catch (URISyntaxException e) {
        // file sources do not have to be an URI
      }
      newNames.add(name);
    }
    TLcdASTERIXDataSource dataSource = new TLcdASTERIXDataSource(newNames);
    // Metadata is taken before decoding, so the queued entry is consumed even if decodeSource then
    // throws.
    a_2 metaDataSettings = loadMetaData(dataSource);
    // Decoding uses the caller's original source. The rewritten names only key the metadata and
    // the host registration.
    ILcdModel decoded = super.decodeSource(source);
    if (decoded instanceof com.luciad.model.ab) {
      ILcdModel[] subModels = new ILcdModel[((com.luciad.model.ab) decoded).UE()];
      for (int i = 0; i < subModels.length; i++) {
        subModels[i] = ((com.luciad.model.ab) decoded).dQ(i);
      }
      Arrays.sort(subModels, new ModelPriorityComparator());
      ((com.luciad.model.ab) decoded).eOh();
      for (int i = 0; i < subModels.length; i++) {
        ((com.luciad.model.ab) decoded).aq(subModels[i]);
      } //removes and add the sub-models in the correct order

      // only throw the exception when there are no models
      if (((com.luciad.model.ab) decoded).UE() == 0) {
        // The empty check runs after the reordering and applies only to composite ab results.
        // Other model types are never checked for emptiness here.
        throw new IOException(com.luciad.lucy.util.language.a.KG("Cannot decode the ASTERIX data because none of the enabled categories or radar systems were present in the data"));
      }
    }

    prepareTrajectories(decoded);
    applyModelEncoder(decoded, dataSource);
    // Registered under the rewritten data source, not under the caller's source object.
    host.registerModel(dataSource, decoded);
    if (decoded instanceof com.luciad.model.o) {
      ((com.luciad.model.o) decoded).c(new ModelContainerListener(this, dataSource, decoded));
    }
    // Runs last, giving the model and every nested sub-model one shared settings object.
    registerMetaData(decoded, metaDataSettings);
    return decoded;
  }

  /**
   * Only a model built from a single source name gets an encoder. It is set when retrieveFormat
   * gives 0 or 1, the model is an ab, and the add-on's format has at least one encoder. The first
   * encoder is the one used.
   */
  private void applyModelEncoder(ILcdModel model, TLcdASTERIXDataSource dataSource) {
    List<String> dataSourceNames = dataSource.getSourceNames();
    if (dataSourceNames.size() > 1) {
      //we don't encode Asterix that is created from multiple sources
      return;
    }
    final int format = retrieveFormat(dataSourceNames.get(0));
    //only the format codes 1 and 0 get a model encoder
    if (format == 1 || format == 0) {
      ILcdModelEncoder modelEncoder = addOn.getFormat().getModelEncoders().length != 0 ? addOn.getFormat().getModelEncoders()[0] : null;

      if (modelEncoder != null && model instanceof com.luciad.model.ab) {
        ((com.luciad.model.ab) model).setModelEncoder(modelEncoder);
      }
    }
  }

  /**
   * Only elements that are TLcdASTERIXTrajectory instances are changed. For each one, default
   * values are filled before derived values are added.
   */
  private void prepareTrajectories(ILcdModel model) {
    for (Enumeration<?> modelElements = model.elements(); modelElements.hasMoreElements(); ) {
      Object o = modelElements.nextElement();
      if (o instanceof TLcdASTERIXTrajectory) {
        TLcdASTERIXTrajectory trajectory = (TLcdASTERIXTrajectory) o;
        fillDefaultTrackValues(trajectory);
        addDerivedTracks(trajectory);
      }
    }
  }

  /**
   * For each registered property, the trajectory's value, or a new instance when it is null, is
   * written to every point whose track value is null. One object is shared by all filled points.
   * For example, with 3 points where only point 1 has a value, points 0 and 2 get it.
   */
  private void fillDefaultTrackValues(TLcdASTERIXTrajectory trajectory) {
    List<TLcdDataProperty> propertiesToAdd = instantiableProperties.get(trajectory.getDataType());
    if (propertiesToAdd == null) {
      return; // this object should not be corrected.
    }

    for (TLcdDataProperty trajectoryProperty : propertiesToAdd) {
      // The track property is looked up by the trajectory property's name, so the track type needs
      // a property with that name.
      TLcdDataProperty trackProperty = trajectory.getTrackDataType().getProperty(trajectoryProperty.getName());
      Object o = trajectory.getValue(trajectoryProperty);
      if (o == null) {
        o = trajectoryProperty.getType().newInstance(); // make sure this property is not null.
      }
      for (int i = 0; i < trajectory.getPointCount(); i++) {
        if (trajectory.getTrackValue(i, trackProperty) == null) {
          trajectory.setTrackValue(i, trackProperty, o);
        }
      }
    }
  }

  /**
   * Skips map entries whose key property the track type lacks, so a Cat011 trajectory only uses
   * the Cat011 entry. The fill values are computed once per entry, and then each point is visited.
   */
  private void addDerivedTracks(TLcdASTERIXTrajectory trajectory) {
    List<TLcdDataProperty> trackProperties = trajectory.getTrackDataType().getProperties();
    for (Map.Entry<TLcdDataProperty, List<String>> derivedProperty : derivedTrackProperties.entrySet()) {
      TLcdDataProperty dataPropertyToAdd = derivedProperty.getKey();
      if (!trackProperties.contains(dataPropertyToAdd)) {
        continue;
      }
      // A single track object is reused and repositioned by updateForIndex for each point.
      TLcdASTERIXTrack track = new TLcdASTERIXTrack(trajectory);

      // First fill in all values, so we don't do all preamble of value retrieving for every track.
      List<String> propertyNames = derivedProperty.getValue();
      List<ILcdDataObject> newValues = new ArrayList<ILcdDataObject>(propertyNames.size());
      for (String name : propertyNames) {
        TLcdDataProperty trajectoryProperty = trajectory.getDataType().getProperty(name);
        ILcdDataObject newit = (ILcdDataObject) trajectory.getValue(trajectoryProperty);
        // A null trajectory value is replaced with a new instance, so every listed sub-property
        // gets a non-null fill value.
        if (newit == null) newit = (ILcdDataObject) trajectoryProperty.getType().newInstance();
        newValues.add(newit);
      }
      ILcdDataObject basicDataObj = (ILcdDataObject) dataPropertyToAdd.getType().newInstance();

      for (int i = 0; i < trajectory.getPointCount(); i++) {
        track.updateForIndex(i);
        ILcdDataObject it = (ILcdDataObject) track.getValue(dataPropertyToAdd);
        if (it == null) {
          // The same basicDataObj is passed for every point that lacks a value. It is then read
          // back through getValue rather than used directly.
          track.setValue(dataPropertyToAdd, basicDataObj);
          it = (ILcdDataObject) track.getValue(dataPropertyToAdd);
        }
        for (int j = 0; j < propertyNames.size(); j++) {
          String name = propertyNames.get(j);
          ILcdDataObject newValue = (ILcdDataObject) newValues.get(j);
          // newValues is indexed in step with propertyNames. Each name is resolved on the key
          // property value's own data type, and only null sub-values are replaced.
          TLcdDataProperty property = it.getDataType().getProperty(name);
          if (it.getValue(property) == null) {
            it.setValue(property, newValue);
          }
        }
      }
    }
  }

  /**
   * Recursion gives every nested sub-model the same settings object as its container, so
   * getMetaData returns the same content for both.
   */
  private void registerMetaData(ILcdModel model, a_2 metaDataSettings) {
    metaDataByModel.put(model, metaDataSettings);
    if (model instanceof com.luciad.model.ab) {
      int subModelCount = ((com.luciad.model.ab) model).UE();
      for (int i = 0; i < subModelCount; i++) {
        registerMetaData(((com.luciad.model.ab) model).dQ(i), metaDataSettings);
      }
    }
  }


  private a_2 loadMetaData(TLcdASTERIXDataSource dataSource) {
    // getStoredMetaData is called first, and then applyDefaultMetaData runs on its result with
    // this decoder's prefix and context.
    a_2 settings = getStoredMetaData(dataSource);

    applyDefaultMetaData(settings, metaDataPrefix,
                         context);
    return settings;
  }

  /**
   * settings goes through a wrapper together with prefixFilter and two identityMapper instances.
   * If nothing results, the SettingsUtil defaults are applied under metaDataPrefix. A later call
   * for an equal source replaces the queued entry.
   */
  @Override
  public void saveMetaData(TLcdASTERIXDataSource dataSource, a_2 settings) {
    a_2 metaData = new com.luciad.lucy.util.j();
    metaData.J(new com.luciad.internal.lucy.util.d.a_2(settings, prefixFilter(), identityMapper(), identityMapper()));

    if (metaData.isEmpty()) {
      // without stored metadata, all defaults are added to the metadata object
      SettingsUtil.applyDefaults(SettingsUtil.defaultSettings(), metaData, metaDataPrefix);
    }

    pendingMetaData.put(dataSource, metaData);
  }

  private ILcdFilter<String> prefixFilter() {
    // The lambda captures this to read metaDataPrefix, and the cast keeps it serializable.
    return (ILcdFilter<String> & Serializable) key -> key.startsWith(metaDataPrefix);
  }

  private com.luciad.util.c.c<String, String> identityMapper() {
    return key -> key;
  }

  /**
   * Removes the entry it reads, so each saveMetaData call feeds one decode. If there is no entry,
   * createDefaultMetaData is used, and the remove call is then a no-op.
   */
  private a_2 getStoredMetaData(TLcdASTERIXDataSource dataSource) {
    a_2 settings = new com.luciad.lucy.util.j();
    if (pendingMetaData.containsKey(dataSource)) {
      settings.J(pendingMetaData.get(dataSource));
    } else {
      settings.J(createDefaultMetaData());
    }
    pendingMetaData.remove(dataSource);

    return settings;
  }

  /**
   * Always returns a new object and never the stored one. For an unknown or collected model,
   * nothing is added to it.
   */
  @Override
  public a_2 getMetaData(ILcdModel model) {
    a_2 settingsCopy = new com.luciad.lucy.util.j();
    a_2 settings = metaDataByModel.get(model);
    if (settings != null) {
      settingsCopy.J(settings);
    }
    return settingsCopy;
  }

  /**
   * Defaults come from the SettingsContainer of the Lucy environment, applied under this decoder's
   * metaDataPrefix.
   */
  private a_2 createDefaultMetaData() {
    SettingsContainer container = SettingsContainer.forLucyEnv(context);
    com.luciad.lucy.util.j settings = new com.luciad.lucy.util.j();
    SettingsApplier.applyAll(container, settings, metaDataPrefix);
    return settings;
  }

  @Override
  public ALcdASTERIXDecoder getDecoder() {
    return asModelDecoder();
  }
}
