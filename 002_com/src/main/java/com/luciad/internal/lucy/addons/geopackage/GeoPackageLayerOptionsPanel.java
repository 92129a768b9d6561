package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;

/**
 * Lightweight GUI to further configure the GeoPackageModelEncoder before writing to the database.
 */
final class GeoPackageLayerOptionsPanel extends ReferenceCustomizerPanel {

  /**
   * Creates a GeoPackageLayerOptionsPanel.
   *
   * @param aEnv current UI environment
   */
  public GeoPackageLayerOptionsPanel(ILcyLucyEnv aEnv) {
    super(Language.getString("GeoPackage options"), ReferenceCustomizerFactory.customizerFilter, aEnv);
  }

  /**
   * Casts unconditionally, so the filter passed to the superclass must only admit contexts whose
   * encoder is a TLcyGeoPackageModelEncoderWrapper.
   */
  @Override
  protected void applySettings(GeoPackageExportSettings aSettings, ILcdModelEncoder aEncoder) {
    ((TLcyGeoPackageModelEncoderWrapper) aEncoder).applySettings(aSettings);
  }

  /**
   * Returns the wrapper's current settings, which stay null until applySettings has been called on
   * that wrapper.
   */
  @Override
  protected GeoPackageExportSettings createSettings(ILcdModelEncoder aEncoder) {
    return ((TLcyGeoPackageModelEncoderWrapper) aEncoder).getSettings();
  }

}
