/*
 * Decodes ASTERIX sources and keeps per-source and per-model settings for the workspace codecs. On
 * decode, live source names are normalised and the stored settings for that source are taken or
 * defaults are built. The superclass then decodes, and sub-models are sorted. Missing target
 * identification and flight plan related values are filled with default objects, an encoder may be
 * attached and the model is registered. The settings are then tied to the model and each
 * sub-model. The codecs supply settings through a(source, properties) before a decode and read
 * them back through gX(model) when saving.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.format.asterix.aC;
import com.luciad.format.asterix.aE;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.TLcdModelList;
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

class TLcyASTERIXModelDecoder extends TLcdASTERIXModelDecoder implements ILcyASTERIXModelDecoder {

  /**
   * Appended to the prefix given to the constructor; e.g. "asterix." gives
   * "asterix.modelMetaData.".
   */
  private static final String MODEL_META_DATA_PREFIX = "modelMetaData.";

  final e registry;
  private final com.luciad.lucy.ILcyLucyEnv workspace;
  private final TLcyASTERIXDecoderAddOn addOn;

  /**
   * Source entries are used once: getOrCreateSourceMetaData removes them. Model entries use weak
   * keys, so a model that is no longer referenced can lose its entry.
   */
  private final Map<TLcdASTERIXDataSource, a_2> sourceMetaData = new HashMap<>();
  private final Map<ILcdModel, a_2> modelMetaData = new WeakHashMap<>();

  private final String metaDataPrefix;

  public TLcyASTERIXModelDecoder asDecoder() {
    return this;
  }

  public TLcyASTERIXModelDecoder(e aModels,
                                 ILcdInputStreamFactory aInputStreamFactory,
                                 com.luciad.lucy.ILcyLucyEnv aWorkspace,
                                 String aMetaDataPrefix,
                                 TLcyASTERIXDecoderAddOn aAddOn) {
    registry = aModels;
    workspace = aWorkspace;
    addOn = aAddOn;
    metaDataPrefix = aMetaDataPrefix + MODEL_META_DATA_PREFIX;
    setInputStreamFactory(aInputStreamFactory);
    registry.j(this);
  }

  @Override
  public ILcdModel b(com.luciad.model.ILcdDataSource aModelDescriptor) throws IOException {
    // Throws ClassCastException for any data source that is not an ASTERIX one.
    List<String> sourceNames = ((TLcdASTERIXDataSource) aModelDescriptor).getSourceNames();
    List<String> modifiedSourceNames = new ArrayList<>(sourceNames.size());
    for (String source : sourceNames) {
      try {
        URI uri = new URI(source);
        // Live sources are identified without their query and fragment
        if (uri.getScheme() != null && uri.getScheme().startsWith("asterixlive+")) {
          String newSource = new URI(
              uri.getScheme(),
              uri.getRawUserInfo(),
              uri.getHost(),
              uri.getPort(),
              uri.getRawPath(),
              null,
              null).toString();
          modifiedSourceNames.add(newSource);
        } else {
          modifiedSourceNames.add(source);
        }
      } catch (URISyntaxException ignore) {
        modifiedSourceNames.add(source);
      }
    }
    // The normalised source is the key for settings and the registry, while super.b still gets the
    // original descriptor.
    TLcdASTERIXDataSource modifiedDataSource = new TLcdASTERIXDataSource(modifiedSourceNames);

    // Loaded before decoding; this consumes any settings stored for the source by a codec.
    a_2 metaData = loadMetaData(modifiedDataSource);

    ILcdModel modelContext = super.b(aModelDescriptor);
    // Sort the sub-models and put them back in sorted order
    if (modelContext instanceof ab) {
      ILcdModel[] models = new ILcdModel[((ab) modelContext).getModelCount()];
      for (int i = 0; i < models.length; i++) {
        models[i] = ((ab) modelContext).getModel(i);
      }
      Arrays.sort(models, new d());
      ((ab) modelContext).removeAllModels();
      for (int i = 0; i < models.length; i++) {
        ((ab) modelContext).addModel(models[i]);
      }
      // Only checked for ab containers: one with no sub-models left after decoding fails the whole
      // decode.
      if (((ab) modelContext).getModelCount() == 0) {
        throw new IOException(com.luciad.lucy.util.language.TLcyLang.getString("Cannot decode the ASTERIX data because none of the enabled categories" +
                                                                 " or radar systems were present in the data"));
      }
    }
    // The steps from here run only after sorting, so the registry, listener and metadata tracking
    // see the final sub-model order and filled values.
    applyDefaultValues(modelContext);
    ensureModelEncoder(modelContext, modifiedDataSource);
    registry.g(modifiedDataSource, modelContext);
    if (modelContext instanceof com.luciad.model.o) {
      ((com.luciad.model.o) modelContext).addModelContainerListener(new c(this, modifiedDataSource, modelContext));
    }
    trackMetaData(modelContext, metaData);
    return modelContext;
  }

  private void ensureModelEncoder(ILcdModel aModel, TLcdASTERIXDataSource aDataSource) {
    List<String> urls = aDataSource.getSourceNames();
    // Only a model from one source gets an encoder.
    if (urls.size() > 1) {
      // Only models decoded from a single source get an encoder
      return;
    }
    int category = ec(urls.get(0));
    // Only when ec(...) gives 0 or 1, the format has at least one encoder and the model is an ab;
    // the first encoder is used.
    if (category == 1 || category == 0) {
      ILcdModelEncoder modelEncoder = ( addOn.getFormat().getModelEncoders().length != 0 ) ? addOn.getFormat().getModelEncoders()[0] : null;
      if (modelEncoder != null && aModel instanceof ab) {
        ((ab) aModel).setModelEncoder(modelEncoder);
      }
    }
  }

  private void applyDefaultValues(ILcdModel aModelContext) {
    for(Enumeration elements = aModelContext.elements(); elements.hasMoreElements(); ) {
      Object element = elements.nextElement();
      if(element instanceof aE) {
        aE asterixObject = (aE) element;

        fillDefaultProperties(asterixObject);
        fillFlightPlanRelated(asterixObject);
      }
    }
  }

  private void fillDefaultProperties(aE aAsterixObject) {
    // Only data types registered in the static block have entries; others are skipped.
    List<TLcdDataProperty> properties = instantiableProperties.get(aAsterixObject.getDataType());
    if (properties != null) {
      for (TLcdDataProperty property : properties) {
        // The property is looked up by name on Hm(), because the per-point values are read and
        // written with that property rather than the one from the registered type.
        TLcdDataProperty instanceProperty = aAsterixObject.Hm().getProperty(property.getName());
        Object content = aAsterixObject.getValue(property);
        if (content == null) {
          // One instance is created per object and property, and it is shared by every point that
          // lacks a value; e.g. three points with no TargetIdentification all get the same object.
          content = property.getType().newInstance();
        }
        for (int i = 0, count = aAsterixObject.getPointCount(); i < count; i++) {
          if (aAsterixObject.c(i, instanceProperty) == null) {
            aAsterixObject.a(i, instanceProperty, content);
          }
        }
      }
    }
  }

  private void fillFlightPlanRelated(aE aAsterixObject) {
    // Fill in the properties which are part of flight plan related data
    List<TLcdDataProperty> dataTypeProperties = aAsterixObject.Hm().getProperties();

    for (Map.Entry<TLcdDataProperty, List<String>> entry : flightPlanRelatedKeys.entrySet()) {
      TLcdDataProperty property = entry.getKey();
      // Only objects whose Hm() type declares the flight plan property are filled.
      if (dataTypeProperties.contains(property)) {
        aC asterixContentTypeProvider = new aC(aAsterixObject);
        List<String> keys = entry.getValue();
        List<Object> defaultProperties = new ArrayList<>(keys.size());
        // Defaults for the sub-keys come from the object's own values, or from new instances when
        // those are null.
        for (String key : keys) {
          TLcdDataProperty dp = aAsterixObject.getDataType().getProperty(key);
          ILcdDataObject content = (ILcdDataObject) aAsterixObject.getValue(dp);
          if(content == null) {
            content = dp.getType().newInstance();
          }
          defaultProperties.add(content);
        }
        // One empty instance is shared by all points that lack the property; it is read back after
        // setValue so the filling below uses what the provider stored.
        ILcdDataObject defaultPointProperty = (ILcdDataObject) property.getType().newInstance();

        for (int i = 0, pointCount = aAsterixObject.getPointCount(); i < pointCount; i++) {
          // Called with each point index before the provider is read or written for that point.
          asterixContentTypeProvider.cZ(i);
          ILcdDataObject pointProperty = (ILcdDataObject) asterixContentTypeProvider.getValue(property);
          if(pointProperty == null) {
            asterixContentTypeProvider.setValue(property, defaultPointProperty);
            pointProperty = (ILcdDataObject) asterixContentTypeProvider.getValue(property);
          }
          for(int j = 0; j < keys.size(); j++) {
            String key = keys.get(j);
            Object defaultPropertyValue = defaultProperties.get(j);
            TLcdDataProperty dataProperty = pointProperty.getDataType().getProperty(key);
            // Only null sub-values are replaced; existing per-point values stay.
            if (pointProperty.getValue(dataProperty) == null) {
              pointProperty.setValue(dataProperty, defaultPropertyValue);
            }
          }
        }
      }
    }
  }

  private void trackMetaData(ILcdModel aModelContext, a_2 aMetaData) {
    modelMetaData.put(aModelContext, aMetaData);
    // Every nested sub-model gets the same settings object, so gX gives equal settings for a
    // container and its children.
    if (aModelContext instanceof ab) {
      for (int i = 0, count = ((ab) aModelContext).getModelCount(); i < count; i++) {
        trackMetaData(((ab) aModelContext).getModel(i), aMetaData);
      }
    }
  }

  /**
   * Loads the meta data, i.e. the ASTERIX settings, for the given source.
   *
   * @param aSource the source to load the settings for
   *
   * @return the meta data/configuration for the given source
   */
  private a_2 loadMetaData(TLcdASTERIXDataSource aSource) {
    a_2 metaData = getOrCreateSourceMetaData(aSource);
    // b(...) is applied to the settings with the decoder's prefix and the Lucy environment before
    // they are returned.
    b(metaData, metaDataPrefix, workspace);
    return metaData;
  }

  @Override
  public void a(TLcdASTERIXDataSource aSource, a_2 aMetaData) {
    // Only keys starting with the metadata prefix are copied; other properties passed in are
    // ignored.
    a_2 copy = new com.luciad.lucy.util.properties.TLcyStringProperties();
    com.luciad.internal.lucy.util.d.a_2 filteredPropertyView = new com.luciad.internal.lucy.util.d.a_2(aMetaData, createPropertyKeyFilter(), createIdentityMapper(), createIdentityMapper());
    copy.H(filteredPropertyView);
    // With no prefixed keys, defaults from M.ftq() are written under the prefix, so the next
    // decode never falls back to createDefaultMetaData for this source.
    if (copy.isEmpty()) {
      // No settings yet, just store the default
      M.a(M.ftq(), copy, metaDataPrefix);
    }
    // Replaces any earlier settings for the same source.
    sourceMetaData.put(aSource, copy);
  }

  private a_2 getOrCreateSourceMetaData(TLcdASTERIXDataSource aSource) {
    a_2 metaData = new com.luciad.lucy.util.properties.TLcyStringProperties();
    if (sourceMetaData.containsKey(aSource)) {
      metaData.putAll(sourceMetaData.get(aSource));
    } else {
      metaData.putAll(createDefaultMetaData());
    }
    // Removed after reading, so a second decode of the same source without a new a(...) call
    // starts from defaults.
    sourceMetaData.remove(aSource);
    return metaData;
  }

  @Override
  public a_2 gX(ILcdModel aModel) {
    // Returns a new copy, empty for untracked models, so callers cannot change the tracked
    // settings.
    a_2 metaData = new com.luciad.lucy.util.properties.TLcyStringProperties();
    a_2 abstractProperties = modelMetaData.get(aModel);
    if(abstractProperties != null) {
      metaData.putAll(abstractProperties);
    }
    return metaData;
  }

  private a_2 createDefaultMetaData() {
    ae settings = ae.ae(workspace);
    com.luciad.lucy.util.properties.TLcyStringProperties metaData = new com.luciad.lucy.util.properties.TLcyStringProperties();
    ad.a(settings, metaData, metaDataPrefix);
    return metaData;
  }

  private ILcdFilter<String> createPropertyKeyFilter() {
    // The intersection cast makes the lambda Serializable as well as a filter.
    return (ILcdFilter<String> & Serializable) s -> s.startsWith(metaDataPrefix);
  }

  private com.luciad.util.c.c<String, String> createIdentityMapper() {
    return e -> e;
  }

  @Override
  public com.luciad.format.asterix.b fsF() {
    return asDecoder();
  }

  /**
   * Filled once in the static block; a second registration for the same data type replaces its
   * list.
   */
  private static final Map<TLcdDataType, List<TLcdDataProperty>> instantiableProperties = new HashMap<>();
  private static final Map<TLcdDataProperty, List<String>> flightPlanRelatedKeys = new HashMap<>();

  static {
    // TargetIdentification
    registerInstantiableProperties(com.luciad.format.asterix.aa.eQy,
                                   "TargetIdentification");

    // FlightPlanRelatedData
    flightPlanRelatedKeys.put(com.luciad.format.asterix.aa.eQK.getProperty("FlightPlanRelatedData"),
                              Arrays.asList("IFPS_FLIGHT_ID",
                                            "FlightCategory"));
    // FlightCategory
    registerInstantiableProperties(com.luciad.format.asterix.aa.eQC,
                                   "FlightCategory");

    registerInstantiableProperties(com.luciad.format.asterix.aa.eQB,
                                   "FlightCategory");
    // TargetIdentification
    registerInstantiableProperties(com.luciad.format.asterix.aa.eQE,
                                   "TargetIdentification");
    // FlightPlanRelatedData
    flightPlanRelatedKeys.put(com.luciad.format.asterix.aa.eQR.getProperty("FlightPlanRelatedData"),
                              Arrays.asList("IFPSFlightId",
                                            "FlightCategory"));
    registerInstantiableProperties(com.luciad.format.asterix.aa.eQG,
                                   "TargetIdentification");
  }

  private static void registerInstantiableProperties(TLcdDataType aDataType, String... aPropertyNames) {
    List<TLcdDataProperty> tLcdDataProperties = new ArrayList<>(aPropertyNames.length);
    for (String propertyName : aPropertyNames) {
      TLcdDataProperty property = aDataType.getProperty(propertyName);
      // fillDefaultProperties builds defaults with getType().newInstance(), so a primitive
      // property here fails class initialisation.
      if(property.getType().isPrimitive()) {
        throw new IllegalStateException("Can't add a primitive type to objects to instantiate!");
      }
      tLcdDataProperties.add(property);
    }
    instantiableProperties.put(aDataType, tLcdDataProperties);
  }

}
