package com.luciad.lucy.addons.tea.viewshed.openflight;

import com.luciad.format.object3d.openflight.model.ILcdOpenFlightNode;
import com.luciad.internal.lucy.addons.tea.viewshed.openflight.OpenFlightViewshedFactoryHolder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.tea.ALcdTerrainElevationProvider;

/**
 * The OpenFlight viewshed add-on.
 *
 * This add-on enables the viewshed analysis on OpenFlight objects.
 */
public class TLcyViewshedOpenFlightAddOn extends ALcyAddOn {

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs first, so an unlicensed installation fails before any dependency is
    // touched or any service is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.TEA});

    verifyDependencies();

    // Registration is the last step, so a failed license or dependency check leaves no service
    // behind in the environment.
    aLucyEnv.addService(new OpenFlightViewshedFactoryHolder());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  private void verifyDependencies() {
    // Touches the required classes so that missing dependencies show up early.
    ALcdTerrainElevationProvider.class.getName();

    ILcdOpenFlightNode.class.getName();
  }
}
