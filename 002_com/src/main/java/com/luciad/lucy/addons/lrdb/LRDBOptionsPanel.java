/*
 * Reuses the GeoPackage export options panel for LRDB export, moving the settings into and out of
 * the LRDB encoder wrapper. The encoder it receives must be a TLcyLRDBModelEncoderWrapper, or the
 * casts fail.
 */
package com.luciad.lucy.addons.lrdb;

import com.luciad.internal.lucy.addons.geopackage.AbstractGeoPackageOptionsPanel;
import com.luciad.internal.lucy.addons.geopackage.GeoPackageExportSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;

class LRDBOptionsPanel extends AbstractGeoPackageOptionsPanel {
  LRDBOptionsPanel(ILcyLucyEnv aLucyEnv) {
    super(Language.getString("LRDB options"), LRDBCustomizerPanelFactory.optionsFilter, aLucyEnv, false);
  }

  @Override
  protected void applySettings(GeoPackageExportSettings settings, ILcdModelEncoder encoder) {
    ((TLcyLRDBModelEncoderWrapper) encoder).setSource(settings);
  }

  @Override
  protected GeoPackageExportSettings extractSettings(ILcdModelEncoder encoder) {
    // Returns null until settings have been applied to this encoder.
    return ((TLcyLRDBModelEncoderWrapper) encoder).getSource();
  }
}
