/*
 * Defines an ASTERIX model decoder that exposes its underlying decoder and keeps properties per
 * model and per source. The default configureFilters reads SAC/SIC, category and altitude filter
 * settings stored under one prefix in a single properties object. It applies them to this decoder,
 * then installs the combined record filter on getDecoder().
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXDecoder;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstraction for ASTERIX model decoders.
 */
interface ILcyASTERIXModelDecoder<T extends ALcdASTERIXDecoder> extends ILcdModelDecoder {
  T getDecoder();

  ALcyProperties getModelProperties(ILcdModel aModel);

  void setSourceProperties(TLcdASTERIXDataSource aDataSource, ALcyProperties aProperties);

  default void configureFilters(ALcyProperties aProperties, String aPrefix, ILcyLucyEnv aLucyEnv) {
    RecordFilterChain recordFilter = new RecordFilterChain();
    List<SacSicSettings> sacsicSettingsList = new ArrayList<>();
    SacSicSettingsPersistence.readAll(sacsicSettingsList, aProperties, aPrefix);
    SacSicSettings.applySettings(sacsicSettingsList, recordFilter, aLucyEnv, this);

    List<CategorySettings> allSupportedCategories = CategorySettingsIO.createDefaultSettings();
    CategorySettingsIO.loadSettings(allSupportedCategories, aProperties, aPrefix);
    CategorySettings.applySettings(allSupportedCategories, this);

    AltitudeFilterSettings heightFilterSettings = new AltitudeFilterSettings();
    AltitudeFilterSettingsPersistence.load(heightFilterSettings, aProperties, aPrefix);
    AltitudeFilterSettings.applyFilter(heightFilterSettings, recordFilter, this);

    // Installed last, after the SAC/SIC and altitude steps have been handed the chain. Category
    // settings are applied to this decoder directly rather than through the chain.
    getDecoder().setRecordFilter(recordFilter);
  }
}
