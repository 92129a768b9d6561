/*
 * Adapts TLcdASTERIXLiveModelDecoder for Lucy by forwarding most calls to it while attaching a
 * preferences copy to every decoded model. applyPreferences stores prefix-filtered settings per
 * data source as a pending entry. A decode of that source consumes the entry, or falls back to
 * defaults, and passes the result through loadFilters. After a successful decode, the model is
 * reported to ModelListMemory and the settings are cached for it and every child model, where
 * getPreferences later returns a copy.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXLiveModelDecoder;
import com.luciad.format.asterix.ar;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lucy-specific implementation of
 * {@link TLcdASTERIXLiveModelDecoder TLcdASTERIXLiveModelDecoder}. This decoder keeps a copy of the
 * decoding-related preferences for each model that it generates.
 */
class TLcyASTERIXLiveModelDecoder implements com.luciad.io.b, ILcyASTERIXModelDecoder {
  private final TLcdASTERIXLiveModelDecoder delegate;
  private final ModelListMemory modelListMemory;
  private final ILcyLucyEnv application;
  private final String shortPrefix;
  /**
   * Weak keys let entries disappear once a model is no longer referenced elsewhere.
   */
  private final Map<com.luciad.model.ILcdModel, ALcyProperties> modelPreferencesCache = new WeakHashMap<>();
  /**
   * Lookups use HashMap equality on the data source. Each entry is consumed by the first decode of
   * a matching source.
   */
  private final Map<TLcdASTERIXDataSource, ALcyProperties> pendingPreferences = new HashMap<>();

  /**
   * Creates a new ASTERIX decoder.
   * @param application the application to which this decoder belongs
   * @param shortPrefix The preferences prefix to use for this decoder.
   * @param modelListMemory The {@link ModelListMemory} object where this decoder reports any generated
   * models together with their {@link TLcdASTERIXDataSource TLcdASTERIXDataSource} object.
   */
  public TLcyASTERIXLiveModelDecoder( ILcyLucyEnv application, String shortPrefix, ModelListMemory modelListMemory ) {
    delegate = new TLcdASTERIXLiveModelDecoder();
    delegate.a(ar.eSe);
    this.application = application;
    this.shortPrefix = shortPrefix;
    this.modelListMemory = modelListMemory;
  }

  /**
   * Returns the decoder instance that does the actual decoding.
   */
  public TLcdASTERIXLiveModelDecoder getDelegate() {
    return delegate;
  }

  @Override
  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public boolean canDecodeSource( String x ) {
    return delegate.canDecodeSource( x );
  }

  @Override
  public com.luciad.model.ad de( String x ) throws IOException {
    return delegate.de( x );
  }

  @Override
  public com.luciad.model.ad c( com.luciad.model.ILcdDataSource aRef ) throws IOException {
    return delegate.c(aRef);
  }

  @Override
  public boolean a( com.luciad.model.ILcdDataSource aRef ) {
    return delegate.a(aRef);
  }

  @Override
  public com.luciad.model.ILcdModel decode( String aSource ) throws IOException {
    // Wrapping the string in a TLcdASTERIXDataSource lets string decoding follow the same
    // preferences path as decoding a data source.
    return b( new TLcdASTERIXDataSource( aSource ) );
  }

  @Override
  public com.luciad.model.ILcdModel b(com.luciad.model.ILcdDataSource aRef) throws IOException {
    // Any other data source type fails here with a ClassCastException.
    TLcdASTERIXDataSource dataSource = (TLcdASTERIXDataSource) aRef;
    // Pending settings are removed before the delegate decodes. If decoding then throws, a later
    // attempt for the same source uses defaults.
    ALcyProperties init = collectPreferences(dataSource);
    com.luciad.model.ILcdModel model = delegate.b(aRef);
    if (model instanceof com.luciad.model.o) {
      com.luciad.model.o composite = (com.luciad.model.o) model;
      // When the decoded model is an o with no child models, this method throws. Nothing is
      // remembered or cached for that model.
      if (composite.modelCount() == 0) {
        // Composite node with no data
        String message = Language.getString("Cannot decode the ASTERIX data because none of the enabled " +
                                            "categories or radar systems were present in the data");
        throw new IOException(message);
      }
    }

    modelListMemory.rememberModel( dataSource, model );

    registerPreferences( model, init );

    return model;
  }

  @Override
  public List<? extends com.luciad.model.ILcdDataSource> ex( String x ) throws IOException {
    return delegate.ex( x );
  }

  /**
   * The preferences copy taken for the source, or the defaults, is passed to loadFilters with the
   * short prefix and the application before being returned.
   */
  private ALcyProperties collectPreferences( TLcdASTERIXDataSource dataSource ) {
    ALcyProperties preferences = takeCachedPreferences(dataSource);
    loadFilters(preferences, shortPrefix, application);
    return preferences;
  }

  // Copies the preferences stored for the data source, or the defaults, and forgets the stored ones
  private ALcyProperties takeCachedPreferences( TLcdASTERIXDataSource dataSource ) {
    ALcyProperties preferences = new PropertyMap();
    if (pendingPreferences.containsKey(dataSource)) {
      preferences.putAll(pendingPreferences.get(dataSource));
    } else {
      preferences.putAll(createDefaultPreferences());
    }
    pendingPreferences.remove(dataSource);
    return preferences;
  }

  /**
   * The defaults come from the application's SettingsContainer, written into an empty map under
   * shortPrefix.
   */
  private ALcyProperties createDefaultPreferences() {
    SettingsContainer container = SettingsContainer.forEnv(application);
    PropertyMap defaults = new PropertyMap();
    SettingsHelper.apply(container, defaults, shortPrefix);
    return defaults;
  }

  /**
   * The same properties object, not a copy, is stored for the model and, recursively, for every
   * child of an o model. A change through one entry therefore shows in all of them.
   */
  private void registerPreferences( com.luciad.model.ILcdModel aModel, ALcyProperties aPrefs ) {
    modelPreferencesCache.put( aModel, aPrefs );
    if ( aModel instanceof com.luciad.model.o) {
      int count = ( (com.luciad.model.o) aModel ).modelCount();
      for (int i = 0; i < count; i++) {
        registerPreferences( ( (com.luciad.model.o) aModel ).getModel( i ), aPrefs );
      }
    }
  }

  private ILcdFilter<String> createPrefixFilter() {
    // The intersection cast makes the lambda serializable. With prefix "p.", a key "p.x" is kept
    // and "q.x" is dropped.
    return (ILcdFilter<String> & Serializable) key -> key.startsWith( shortPrefix );
  }

  private com.luciad.util.c.c<String, String> createIdentityFunction() {
    // Supplied twice to FilteredPropertyView in applyPreferences.
    return key -> key;
  }

  @Override
  public void applyPreferences( TLcdASTERIXDataSource aDataSource, ALcyProperties aPrefs ) {
    ALcyProperties copiedPreferences = new PropertyMap();
    copiedPreferences.putAll( new FilteredPropertyView( aPrefs, createPrefixFilter(), createIdentityFunction(), createIdentityFunction() ) );
    // If aPrefs had no key under shortPrefix, the default category set is saved under that prefix
    // instead, so the pending entry is never left empty.
    if ( copiedPreferences.isEmpty() ) {
      AsterixCategories.saveCategories( AsterixCategories.createCategories(), copiedPreferences, shortPrefix );
    }
    pendingPreferences.put( aDataSource, copiedPreferences );
  }

  @Override
  public ALcyProperties getPreferences( com.luciad.model.ILcdModel aModelContext ) {
    // Always returns a fresh map. An unknown model yields an empty map, never null.
    ALcyProperties properties = new PropertyMap();
    ALcyProperties init = modelPreferencesCache.get( aModelContext );
    if ( init != null ) {
      properties.putAll( init );
    }
    return properties;
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aFactory ) {
    delegate.setInputStreamFactory(aFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return delegate.getInputStreamFactory();
  }

  @Override
  public com.luciad.format.asterix.b getSettings() {
    // Returns the delegate itself, so changes through the returned object affect later decoding.
    return getDelegate();
  }
}
