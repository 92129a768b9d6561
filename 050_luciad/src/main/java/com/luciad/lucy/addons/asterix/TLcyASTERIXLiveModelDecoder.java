/*
 * Adapts TLcdASTERIXLiveModelDecoder for Lucy and tracks which settings were used for each decoded
 * model. A caller stores settings for a data source through storeSettings. The next decode of that
 * source consumes them, or uses defaults if none were stored. It then records the model in the
 * AsterixModelListMemory and maps the model, and recursively each model reached through dQ, to
 * that settings copy. getModelSettings later hands out copies of these settings, and most other
 * methods forward directly to the wrapped live decoder.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXDecoder;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXLiveModelDecoder;
import com.luciad.format.asterix.TLcdASTERIXLiveModelDecoder$LiveDecodingStrategy;
import com.luciad.internal.lucy.util.properties.FilteredPropertySet;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.util.DefaultPropertySet;
import com.luciad.lucy.util.language.Translator;
import com.luciad.lucy.util.properties.PropertySet;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

class TLcyASTERIXLiveModelDecoder implements com.luciad.io.b, ILcyASTERIXModelDecoder {

  private final TLcdASTERIXLiveModelDecoder liveDecoder;
  /**
   * Weak keys let an entry disappear once its model is no longer strongly reachable elsewhere,
   * after which getModelSettings yields an empty set for it.
   */
  private final Map<com.luciad.model.ILcdModel, PropertySet> modelSettings = new WeakHashMap<>();
  /**
   * Holds settings from storeSettings until the next decode of the same source takes and removes
   * them.
   */
  private final Map<TLcdASTERIXDataSource, PropertySet> pendingSettings = new HashMap<>();
  private final AsterixModelListMemory listener;
  private final ServiceLookup plugin;
  private final String prefix;

  public TLcyASTERIXLiveModelDecoder(ServiceLookup plugin, String prefix, AsterixModelListMemory listener) {
    this.liveDecoder = new TLcdASTERIXLiveModelDecoder();
    this.liveDecoder.setLiveDecodingStrategy(TLcdASTERIXLiveModelDecoder$LiveDecodingStrategy.ON_EDT);
    this.plugin = plugin;
    this.prefix = prefix;
    this.listener = listener;
  }

  public TLcdASTERIXLiveModelDecoder getLiveDecoder() {
    return this.liveDecoder;
  }

  @Override
  public String getDisplayName() {
    return this.liveDecoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String source) {
    return this.liveDecoder.canDecodeSource(source);
  }

  @Override
  public com.luciad.model.ad ds(String source) throws IOException {
    return this.liveDecoder.decodeModelMetadata(source);
  }

  @Override
  public com.luciad.model.ad e(com.luciad.model.h dataSource) throws IOException {
    return this.liveDecoder.decodeModelMetadata(dataSource);
  }

  @Override
  public boolean a(com.luciad.model.h dataSource) {
    return this.liveDecoder.canDecodeSource(dataSource);
  }

  @Override
  public com.luciad.model.ILcdModel decode(String source) throws IOException {
    // Wraps the path in a TLcdASTERIXDataSource, so string and data-source decoding share one code
    // path.
    return this.b((com.luciad.model.h) new TLcdASTERIXDataSource(source));
  }

  @Override
  public com.luciad.model.ILcdModel b(com.luciad.model.h dataSource) throws IOException {
    // Because of this cast, only TLcdASTERIXDataSource instances can be decoded here; any other
    // source type fails with ClassCastException.
    TLcdASTERIXDataSource asterixSource = (TLcdASTERIXDataSource)dataSource;
    // Settings are taken before decoding, so the pending entry for the source is used up even if
    // decodeSource or the empty check below throws.
    PropertySet settings = this.getSettings(asterixSource);
    ILcdModel decodedModel = this.liveDecoder.decodeSource(dataSource);
    if (decodedModel instanceof com.luciad.model.o) {
      com.luciad.model.o multiModel = (com.luciad.model.o)decodedModel;
      // An o whose aak() is zero is rejected with a translated IOException, and it is neither
      // remembered nor registered.
      if (multiModel.aak() == 0) {
        throw new IOException(Translator.translate("Cannot decode the ASTERIX data because none of the enabled categories or radar systems were present in the data"));
      }
    }

    this.listener.remember(asterixSource, (com.luciad.model.ILcdModel)decodedModel);
    this.registerModel((com.luciad.model.ILcdModel)decodedModel, settings);
    return (com.luciad.model.ILcdModel)decodedModel;
  }

  @Override
  public List<? extends com.luciad.model.h> hK(String source) throws IOException {
    return this.liveDecoder.discoverDataSources(source);
  }

  private PropertySet getSettings(TLcdASTERIXDataSource source) {
    PropertySet settings = this.getPendingSettings(source);
    updateSettings(settings, this.prefix, this.plugin);
    return settings;
  }

  // Takes the settings stored for the source, or the defaults if none were stored.
  private PropertySet getPendingSettings(TLcdASTERIXDataSource source) {
    // Example: after storeSettings(s, x), two decodes of s follow. The first gets a copy of x, and
    // the second finds no entry and gets createDefaultSettings().
    PropertySet settings = new DefaultPropertySet();
    if(this.pendingSettings.containsKey(source)) {
      settings.putAll(this.pendingSettings.get(source));
    } else {
      settings.putAll(this.createDefaultSettings());
    }

    this.pendingSettings.remove(source);
    return settings;
  }

  private PropertySet createDefaultSettings() {
    SettingsContainer container = SettingsContainer.forLucyEnv(this.plugin);
    DefaultPropertySet defaults = new DefaultPropertySet();
    SettingsApplier.applyAll(container, defaults, this.prefix);
    return defaults;
  }

  private void registerModel(com.luciad.model.ILcdModel model, PropertySet settings) {
    // Each model reached by this recursion maps to the same settings instance; getModelSettings
    // copies it before handing it out.
    this.modelSettings.put(model, settings);
    if(model instanceof com.luciad.model.o) {
      int count = ((com.luciad.model.o)model).aak();

      for(int i = 0; i < count; ++i) {
        this.registerModel(((com.luciad.model.o)model).dQ(i), settings);
      }
    }

  }

  private ILcdFilter<String> createPropertyKeyFilter() {
    // The intersection cast makes the lambda serializable; it keeps only keys that start with this
    // decoder's prefix.
    return (ILcdFilter<String> & Serializable) (key) -> {
      return key.startsWith(this.prefix);
    };
  }

  private com.luciad.util.c.c<String, String> createPropertyKeyMapper() {
    // Identity mapping; storeSettings passes it for both mapper arguments of FilteredPropertySet.
    return (key) -> {
      return key;
    };
  }

  @Override
  public void storeSettings(TLcdASTERIXDataSource source, PropertySet settings) {
    PropertySet storedSettings = new DefaultPropertySet();
    storedSettings.putAll(new FilteredPropertySet(settings, this.createPropertyKeyFilter(), this.createPropertyKeyMapper(), this.createPropertyKeyMapper()));
    // When none of the given keys carry the prefix, SettingsUtil defaults are written under the
    // prefix instead.
    if(storedSettings.isEmpty()) {
      SettingsUtil.apply(SettingsUtil.getDefaults(), storedSettings, this.prefix);
    }

    // A second call for the same source replaces the earlier pending settings.
    this.pendingSettings.put(source, storedSettings);
  }

  @Override
  public PropertySet getModelSettings(com.luciad.model.ILcdModel model) {
    // Returns a new set, empty for a model never decoded here or already collected; adding or
    // removing entries in the result leaves the stored set unchanged.
    PropertySet result = new DefaultPropertySet();
    PropertySet settings = this.modelSettings.get(model);
    if(settings != null) {
      result.putAll(settings);
    }

    return result;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory factory) {
    this.liveDecoder.setInputStreamFactory(factory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return this.liveDecoder.getInputStreamFactory();
  }

  @Override
  public ALcdASTERIXDecoder getAsterixDecoder() {
    return this.getLiveDecoder();
  }
}
