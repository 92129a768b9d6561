/*
 * Collects decoder settings through setters, then pushes them onto a VpfContentPanel in a single
 * applySettings call. applySettings does nothing unless both a map component and a content panel
 * have been set. Otherwise it copies every value onto the panel, initializes the panel, and has
 * the add-on's decoder panel configure itself from it.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.FormatException;
import com.luciad.util.Logger;

import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.Hashtable;

class SettingsApplier {

  private TLcyVPFDecoderAddOn addOn;

  private ILcyMapComponent mapComponent;

  private VpfContentPanel settings;

  boolean changeDatabase;

  private String databasePath;

  private String databaseGroupPath;

  /**
   * Handed to the panel as its saved selection.
   */
  private Hashtable scaleLimits;

  private boolean useScaleRange;

  private Hashtable scaleRanges;

  SettingsApplier(TLcyVPFDecoderAddOn aAddOn) {
    addOn = aAddOn;
  }

  public void setMapComponent(ILcyMapComponent aMapComponent) {
    mapComponent = aMapComponent;
  }

  public void setChangeDatabase(boolean aChangeDatabase) {
    changeDatabase = aChangeDatabase;
  }

  public void setDatabasePath(String aDatabasePath) {
    databasePath = aDatabasePath;
  }

  public void setDatabaseGroupPath(String aDatabaseGroupPath) {
    databaseGroupPath = aDatabaseGroupPath;
  }

  public void setSettings(VpfContentPanel aSettings) {
    settings = aSettings;
  }

  public void setScaleLimits(Hashtable aScaleLimits) {
    scaleLimits = aScaleLimits;
  }

  public void setScaleRanges(Hashtable aScaleRanges) {
    scaleRanges = aScaleRanges;
  }

  public void setUseScaleRange(boolean aUseScaleRange) {
    useScaleRange = aUseScaleRange;
  }

  public void applySettings(Logger aLog) {
    if (mapComponent != null && settings != null) {
      settings.setMapComponent(mapComponent);
      // changeDatabase is passed on as the scale-limited flag, and useScaleRange as the
      // restrict-selection flag.
      settings.setScaleLimited(changeDatabase);
      settings.setRestrictSelection(useScaleRange);
      settings.setScaleRanges(scaleRanges);
      settings.setSourcePath(databasePath);
      settings.setLibraryPath(databaseGroupPath);
      settings.setSavedSelection(scaleLimits);
      // A FormatException or FileNotFoundException from init is logged as a warning with its
      // message and is not rethrown. The decoder is still configured afterwards.
      try {
        settings.init();
      } catch (FormatException ex) {
        aLog.warn(this, MessageFormat.format(Language.getString("Could not decode VPF source: {0}"), ex.getMessage()));
      } catch (FileNotFoundException ex) {
        aLog.warn(this, MessageFormat.format(Language.getString("Could not decode VPF source: {0}"), ex.getMessage()));
      }
      // configure the panel with the settings
      VpfDecoderPanel decoder = DecoderFacade.createDecoder(settings, addOn);
      // With no decoder for these settings yet, one is attached to the panel's map component and
      // then looked up again, so decoder is set before configurePanel.
      if (decoder == null) {
        DecoderFacade.attachDecoder(settings.getMapComponent(), addOn);
        decoder = DecoderFacade.createDecoder(settings, addOn);
      }
      decoder.configurePanel(settings);
    }
  }

}
