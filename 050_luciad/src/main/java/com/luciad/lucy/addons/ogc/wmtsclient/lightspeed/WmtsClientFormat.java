package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import com.luciad.internal.lucy.addons.z.f;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.m;
import com.luciad.lucy.util.e.a_2;
import com.luciad.view.lightspeed.layer.n;

/**
 * Lightspeed format for WMTS client models.
 */
class WmtsClientFormat extends m {
  /**
   * Creates a new format for the given Lucy application, using the given long/short prefix to declare preferences and action names.
   *
   * @param aLucyEnv          the Lucy application.
   * @param aLongPrefix       a prefix to use as the first part of preference compound keys and action ids.
   * @param aShortPrefix      a shorter prefix to use as the first part of action names.
   * @param aPreferences      the preferences to set the default values in.
   */
  public WmtsClientFormat(d aLucyEnv, String aLongPrefix, String aShortPrefix, a_2 aPreferences) {
    // The format accepts only models that pass WmtsModelFilter, meaning models whose descriptor is
    // a k.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, new WmtsModelFilter());
  }

  @Override
  protected void b(n aLayer) {
    super.b(aLayer);
    // The icon is set after the superclass has prepared the layer.
    aLayer.setIcon(f.cMD());
  }
}
