/*
 * Plugs viewshed support into the Lucy environment. It runs the TEA product check, forces the
 * terrain elevation and OpenFlight support classes to load, and registers a new
 * ViewshedFactoryHolder service. Unplugging does nothing.
 */
package com.luciad.lucy.addons.tea.viewshed.openflight;

import com.luciad.internal.lucy.addons.tea.viewshed.impl.ViewshedFactoryHolder;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.tea.ALcdTerrainElevationProvider;

public class TLcyViewshedOpenFlightAddOn
  extends ALcyAddOn {

  @Override
  public void plugInto( ILcyLucyEnv aLucyEnv ) {
    ValidationUtil.validate( ProductId.TEA );
    loadOpenFlightClasses();

    // The service is added only after the product check and the class loading have both run.
    aLucyEnv.addService( new ViewshedFactoryHolder() );
  }

  @Override
  public void unplugFrom( ILcyLucyEnv aLucyEnv ) {
  }

  private void loadOpenFlightClasses() {
    // Referencing the classes makes sure they are loaded
    ALcdTerrainElevationProvider.class.getName();
    com.luciad.format.object3d.openflight.support.OpenFlightSupport.class.getName();
  }

}
