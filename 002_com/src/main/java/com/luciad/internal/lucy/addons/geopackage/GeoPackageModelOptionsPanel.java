package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelEncoder;

/**
 * Lightweight GUI to further configure the GeoPackageModelEncoder before writing to the database.
 */
final class GeoPackageModelOptionsPanel extends AbstractGeoPackageOptionsPanel {

  /**
   * Creates a GeoPackageModelOptionsPanel.
   *
   * @param aEnv current UI environment
   */
  public GeoPackageModelOptionsPanel(ILcyLucyEnv aEnv) {
    // Passing true lets the base panel show the elevation tile format and compression rows when
    // the encoded model is an elevation model.
    super(Language.getString("GeoPackage options"), ReferenceCustomizerFactory.customizerFilter, aEnv, true);
  }

  /**
   * Casts unconditionally, so the panel filter must only admit contexts whose encoder is a
   * TLcyGeoPackageModelEncoderWrapper.
   */
  @Override
  protected void applySettings(GeoPackageExportSettings aSettings, ILcdModelEncoder aEncoder) {
    ((TLcyGeoPackageModelEncoderWrapper) aEncoder).applySettings(aSettings);
  }

  @Override
  protected GeoPackageExportSettings extractSettings(ILcdModelEncoder aEncoder) {
    return ((TLcyGeoPackageModelEncoderWrapper) aEncoder).getSettings();
  }

}
