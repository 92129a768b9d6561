package com.luciad.lucy.addons.grid.georef.lightspeed;

import com.luciad.model.ILcdModel;

/**
 * Provides information for Lucy on the georef grid add-on.
 */
class GeorefGridAddOnInfo implements com.luciad.internal.lucy.addons.l.a.b {

  final TLcyLspGeorefGridAddOn addOn;

  /**
   * Creates a georef grid add-on info object.
   */
  GeorefGridAddOnInfo(TLcyLspGeorefGridAddOn aAddOn) {
    super();
    addOn = aAddOn;
  }

  /**
   * Returns the identifier of the georef grid.
   *
   * @return the identifier of the georef grid
   */
  @Override
  public String dwQ() {
    // A fixed identifier that is not localized.
    return "GeorefGrid";
  }

  /**
   * Returns a new georef grid model.
   *
   * @return a new georef grid model
   */
  @Override
  public ILcdModel dwP() {
    // Returns a new model on each call, not GeorefGridFormat.gridModel.
    return TLcyLspGeorefGridAddOn.createGridModel();
  }

  /**
   * Returns the localized name of the georef grid.
   *
   * @return the localized name of the georef grid
   */
  @Override
  public String dwR() {
    // Uses the same localization key as the grid model's name.
    return com.luciad.lucy.util.language.TLcyLang.getString("Georef Grid");
  }
}
