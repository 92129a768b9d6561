/*
 * Crop-only GeoPackage options panel: it keeps the export state on a
 * TLcyGeoPackageModelEncoderWrapper, where the base class stores and reloads it.
 */
package com.luciad.internal.lucy.addons.geopackage;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelEncoder;

/**
 * Customizer panel for non-tiled GeoPackage exports.
 */
final class GeoPackageOptionsPanel extends GeoPackageOptionsPanelBase {
  public GeoPackageOptionsPanel(ILcyLucyEnv aLucyEnv) {
    // The base class combines geoPackageFilter with cropFilter, so both must accept a context.
    super(TLcyLang.getString("GeoPackage options"), GeoPackageCustomizerPanelFactory.geoPackageFilter, aLucyEnv);
  }

  /**
   * The cast holds because geoPackageFilter only admits contexts whose encoder is the wrapper.
   */
  @Override
  protected void applyEncoderSettings(GeoPackageExportState aStateToApply, ILcdModelEncoder aModelEncoder) {
    ((TLcyGeoPackageModelEncoderWrapper) aModelEncoder).setEncoderState(aStateToApply);
  }

  /**
   * A null result makes the base class fall back to a fresh default state.
   */
  @Override
  protected GeoPackageExportState loadEncoderSettings(ILcdModelEncoder aModelEncoder) {
    return ((TLcyGeoPackageModelEncoderWrapper) aModelEncoder).getEncoderState();
  }
}
