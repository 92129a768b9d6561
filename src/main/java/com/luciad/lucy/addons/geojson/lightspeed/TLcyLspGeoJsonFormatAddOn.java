/*
 * Provides a LightSpeed vector format whose model filter relies on the GXY GeoJSON add-on's format
 * to recognize models, and wraps that format in a safeguard wrapper.
 */
package com.luciad.lucy.addons.geojson.lightspeed;

import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.geojson.TLcyGeoJsonAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * <p>
 * LightSpeed format add-on for GeoJSON models.
 * This add-on builds upon the {@link TLcyGeoJsonAddOn}, which must be loaded first. It uses that add-on's format
 * to recognize GeoJSON models.
 * </p>
 */
public class TLcyLspGeoJsonFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Set in plugInto and read by GeoJsonFormatFilter; it stays null until plugInto runs.
   */
  TLcyGeoJsonAddOn geoJsonAddOn;

  public TLcyLspGeoJsonFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspGeoJsonFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspGeoJsonFormatAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // The lookup and the null check run before super.plugInto, so a missing GeoJSON add-on stops
    // plugging in before the base add-on does any work.
    geoJsonAddOn = aLucyEnv.retrieveAddOnByClass(TLcyGeoJsonAddOn.class);
    Preconditions.checkNotNull(geoJsonAddOn, "TLcyLspGeoJsonAddOn: Please load the TLcyGeoJsonAddOn before loading this add-on");
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new GeoJsonFormatFilter(this));
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }
}
