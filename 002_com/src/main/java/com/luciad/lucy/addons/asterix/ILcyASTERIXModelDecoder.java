package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ASTERIXDecoderSettings;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface wrapping multiple methods that LucyASTERIX requires. This interface adds add-on specific
 * settings on top of the regular ILcdModelDecoder.
 */
interface ILcyASTERIXModelDecoder<T extends ASTERIXDecoderSettings> extends ILcdModelDecoder {

  /**
   * This settings object receives both the enabled categories and the composite data object filter
   * in loadFilters.
   */
  T getSettings();

  /**
   * Returns the preference data for this decoder.
   *
   * @param aModelContext The ModelContext for which the preferences are to be retrieved.
   * @return The preferences.
   */
  ALcyProperties getPreferences(ILcdModel aModelContext);

  /**
   * Applies the code preferences to this ASTERIX decoder.
   *
   * @param aTLcdDataReference the {@code TLcdASTERIXDataSource} of which to set preferences
   * @param aCodePreferences Code preferences to apply.
   */
  void applyPreferences(TLcdASTERIXDataSource aTLcdDataReference, ALcyProperties aCodePreferences);

  /**
   * Loads the track and category filters from configuration settings into the ASTERIX add-on and decoder.
   * This includes data filters related to a variety of UI properties, like for example the track store,
   * categories and altitude limits.
   * @param properties {@link ALcyProperties} object that contains the settings to load filters from
   */
  default void loadFilters(ALcyProperties properties, String prefix, ILcyLucyEnv env) {
    // One composite filter collects the track filters and the altitude filter. It is installed on
    // the settings only at the end, once both have been added.
    CompositeDataObjectFilter filter = new CompositeDataObjectFilter();
    List<AsterixTrack> selectedTracks = new ArrayList<>();
    AsterixTrackStore.loadTracks(selectedTracks, properties, prefix);
    // This decoder is passed along so tracks can be published against it.
    AsterixTrack.publishTracks(selectedTracks, filter, env, this);

    List<CategoryItem> categories = AsterixCategories.createCategories();
    AsterixCategories.loadCategories(categories, properties, prefix);
    // Categories are not part of the composite filter; they are set on the decoder settings
    // directly.
    CategoryItem.applyEnabledCategories(categories, this);

    // A fresh state starts from the class defaults, so any bound missing from properties falls
    // back to those defaults.
    AltitudeFilterState altitudeFilterState = new AltitudeFilterState();
    AltitudeFilterPersistence.load(altitudeFilterState, properties, prefix);
    AltitudeFilterState.applyTo(altitudeFilterState, filter, this);
    getSettings().setDataObjectFilter(filter);
  }
}
