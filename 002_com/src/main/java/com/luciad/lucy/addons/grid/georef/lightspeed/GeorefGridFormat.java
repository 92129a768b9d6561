package com.luciad.lucy.addons.grid.georef.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Lightspeed format for the georef grid.
 */
final class GeorefGridFormat extends ALcyLspStyleFormat {

  /**
   * The icon used in the control tree for the grid model
   */
  static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  /**
   * The grid model. We use a single model.
   */
  static final ILcdModel gridModel = TLcyLspGeorefGridAddOn.createGridModel();

  /**
   * Creates the format.
   *
   * @param aLucyEnv      the Lucy environment in which this format resides.
   * @param aLongPrefix   the long prefix of this format.
   * @param aShortPrefix  the short prefix of this format.
   * @param aPreferences  the preferences.
   */
  GeorefGridFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    // The filter compares models against gridModel below.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new GeorefGridModelFilter());
  }

  /**
   * Creates a factory for a georef grid layer.
   *
   * @return a Lightspeed layer factory
   */
  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // Each call returns a new factory.
    return new TLcyLspGeorefGridFormat$2(this);
  }

}
