/*
 * Wraps the live ASTERIX decoder, set to decode on the event dispatch thread, and delegates
 * metadata, discovery and stream-factory calls to it. Before each decode, filter settings come
 * from properties given for that source via setSourceProperties, or else from environment-wide
 * defaults, and are applied through configureFilters. The used properties are then recorded for
 * the model and all its submodels, so getModelProperties can return a copy later. Per-source
 * properties are consumed by the next decode of that source.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXDecoder;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXLiveModelDecoder;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelContainer;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class TLcyASTERIXLiveModelDecoder implements ILcdInputStreamFactoryCapable,
                                             ILcyASTERIXModelDecoder {

  private final TLcdASTERIXLiveModelDecoder liveDecoder;
  private final TLcyASTERIXModelListMemory modelListMemory;
  private final ILcyLucyEnv fLucyEnv;
  private final String prefix;
  /**
   * Weak keys let decoded models be collected without this map keeping them alive.
   */
  private final Map<ILcdModel, ALcyProperties> modelProperties = new WeakHashMap<>();
  /**
   * An entry lives only until the next decode of that source removes it.
   */
  private final Map<TLcdASTERIXDataSource, ALcyProperties> sourceProperties = new HashMap<>();

  public TLcyASTERIXLiveModelDecoder(ILcyLucyEnv aLucyEnv,
                                     String aPrefix,
                                     TLcyASTERIXModelListMemory aModelListMemory) {
    liveDecoder = new TLcdASTERIXLiveModelDecoder();
    liveDecoder.setLiveDecodingStrategy(TLcdASTERIXLiveModelDecoder.LiveDecodingStrategy.ON_EDT);

    fLucyEnv = aLucyEnv;
    prefix = aPrefix;
    modelListMemory = aModelListMemory;
  }

  public TLcdASTERIXLiveModelDecoder getLiveDecoder() {
    return liveDecoder;
  }

  @Override
  public String getDisplayName() {
    return liveDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return liveDecoder.canDecodeSource(aSourceName);
  }

  @Override
  public TLcdModelMetadata decodeModelMetadata(String aSourceName) throws IOException {
    return liveDecoder.decodeModelMetadata(aSourceName);
  }

  @Override
  public TLcdModelMetadata decodeModelMetadata(ILcdDataSource aDataSource) throws IOException {
    return liveDecoder.decodeModelMetadata(aDataSource);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource aDataSource) {
    return liveDecoder.canDecodeSource(aDataSource);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // A plain source name is wrapped so it follows the same path as a data source decode.
    return decodeSource(new TLcdASTERIXDataSource(aSourceName));
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource aDataSource) throws IOException {
    // Callers must pass a TLcdASTERIXDataSource; any other source type fails this cast.
    TLcdASTERIXDataSource asterixDataSource = (TLcdASTERIXDataSource) aDataSource;
    // Filters are configured on the shared live decoder before decoding, so they take effect for
    // this decode.
    ALcyProperties properties = loadSourceProperties(asterixDataSource);
    ILcdModel model = liveDecoder.decodeSource(aDataSource);
    if (model instanceof ILcdModelContainer) {
      ILcdModelContainer modelContainer = (ILcdModelContainer) model;
      // For example, if every category present in the data is disabled, the container comes back
      // empty and decoding fails with this message.
      if (modelContainer.modelCount() == 0) {
        throw new IOException(TLcyLang.getString("Cannot decode the ASTERIX data because none of the enabled categories or radar systems were present in the data"));
      }
    }
    modelListMemory.registerSource(asterixDataSource, model);
    storeModelProperties(model, properties);
    return model;
  }

  @Override
  public List<? extends ILcdDataSource> discoverDataSources(String aPath) throws IOException {
    return liveDecoder.discoverDataSources(aPath);
  }

  private ALcyProperties loadSourceProperties(TLcdASTERIXDataSource aDataSource) {
    ALcyProperties propertiesForSource = getStoredProperties(aDataSource);
    configureFilters(propertiesForSource, prefix, fLucyEnv);
    return propertiesForSource;
  }

  /**
   * Returns a copy, so later changes cannot alter what was stored. For example, after
   * setSourceProperties(S, p), the first decode of S uses p and a second decode of S uses
   * defaults.
   */
  private ALcyProperties getStoredProperties(TLcdASTERIXDataSource aDataSource) {
    ALcyProperties result = new TLcyProperties();
    if (sourceProperties.containsKey(aDataSource)) {
      result.putAll(sourceProperties.get(aDataSource));
    } else {
      result.putAll(getDefaultProperties());
    }
    // Removal makes per-source properties one-shot.
    sourceProperties.remove(aDataSource);
    return result;
  }

  private ALcyProperties getDefaultProperties() {
    // Defaults are rebuilt from the environment's current settings on every call, so they reflect
    // the latest settings.
    AsterixSettingsContainer settingsContainer = AsterixSettingsContainer.forEnv(fLucyEnv);
    ALcyProperties properties = new TLcyProperties();
    SettingsPersistence.loadSettings(settingsContainer, properties, prefix);
    return properties;
  }

  private void storeModelProperties(ILcdModel aModel, ALcyProperties aProperties) {
    // Every nested model maps to the same properties object as its container.
    modelProperties.put(aModel, aProperties);
    if (aModel instanceof ILcdModelContainer) {
      int modelCount = ((ILcdModelContainer) aModel).modelCount();
      for (int i = 0; i < modelCount; i++) {
        storeModelProperties(((ILcdModelContainer) aModel).getModel(i), aProperties);
      }
    }
  }

  private ILcdFilter<String> createPropertyKeyFilter() {
    // The intersection cast makes the lambda serializable along with the filtered properties that
    // hold it.
    return (ILcdFilter<String> & Serializable) aObject -> aObject.startsWith(prefix);
  }

  private ILcdMorphingFunction<String, String> createIdentityMorphing() {
    return aObject -> aObject;
  }

  @Override
  public void setSourceProperties(TLcdASTERIXDataSource aDataSource, ALcyProperties aProperties) {
    // don't add non-prefixed keys
    ALcyProperties copiedProperties = new TLcyProperties();
    // Keeps only keys starting with the prefix; the identity functions leave keys and values
    // unchanged.
    copiedProperties.putAll(new FilteredProperties(aProperties, createPropertyKeyFilter(), createIdentityMorphing(), createIdentityMorphing()));

    // When no prefixed key survives, default category settings are written, so the stored entry
    // holds category keys, but still no SAC/SIC or altitude keys.
    if (copiedProperties.size() == 0) {
      List<CategorySettings> supportedCategories = CategorySettingsIO.createDefaultSettings();
      CategorySettingsIO.saveSettings(supportedCategories, copiedProperties, prefix);
    }
    sourceProperties.put(aDataSource, copiedProperties);
  }

  @Override
  public ALcyProperties getModelProperties(ILcdModel aModel) {
    // Returns a fresh copy, empty for a model this decoder never decoded or that has been
    // collected.
    ALcyProperties properties = new TLcyProperties();
    ALcyProperties usedProperties = modelProperties.get(aModel);
    if (usedProperties != null) {
      properties.putAll(usedProperties);
    }
    return properties;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    liveDecoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return liveDecoder.getInputStreamFactory();
  }

  @Override
  public ALcdASTERIXDecoder getDecoder() {
    // configureFilters calls this to install the record filter on the live decoder.
    return getLiveDecoder();
  }

}
