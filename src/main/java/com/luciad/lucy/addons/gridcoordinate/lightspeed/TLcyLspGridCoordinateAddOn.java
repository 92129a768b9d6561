/*
 * Plugs a LightspeedViewLocationProvider into the Lucy environment as a service after the
 * Lightspeed license option has been checked. On unplug it removes that same instance, which the
 * field keeps between the two calls.
 */
package com.luciad.lucy.addons.gridcoordinate.lightspeed;

import com.luciad.internal.lucy.addons.gridcoordinate.LightspeedViewLocationProvider;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;

/**
 * Registers a {@link com.luciad.internal.lucy.addons.gridcoordinate.LightspeedViewLocationProvider}
 * as a service for Lightspeed views.
 *
 * @see com.luciad.internal.lucy.addons.gridcoordinate.LightspeedViewLocationProvider
 */
public class TLcyLspGridCoordinateAddOn extends ALcyAddOn {

  private LightspeedViewLocationProvider gridCoordinateService;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.LIGHTSPEED);

    this.gridCoordinateService = new LightspeedViewLocationProvider();
    aLucyEnv.addService(gridCoordinateService);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Removes the instance stored by plugInto, so this relies on plugInto having run on this
    // add-on first.
    aLucyEnv.removeService(gridCoordinateService);
  }
}
