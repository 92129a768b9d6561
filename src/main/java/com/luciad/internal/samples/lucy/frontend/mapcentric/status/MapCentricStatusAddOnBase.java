/*
 * Puts a StatusOnMapPanel at the bottom of every map's overlay panel while the add-on is plugged
 * in. It does this through a MapComponentAddOnSupport, whose disposal on unplug removes all the
 * panels.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.status;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.samples.lucy.frontend.mapcentric.util.MapComponentAddOnSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;

/**
 * Status add-on of the front end, which has no status bar below its map: each map shows the
 * status messages of the application at its bottom, on a {@link StatusOnMapPanel}.
 */
public class MapCentricStatusAddOnBase extends ALcyAddOn {

  private MapComponentAddOnSupport<StatusOnMapPanel> fSupport;

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    fSupport = new MapComponentAddOnSupport<StatusOnMapPanel>(aLucyEnv) {
      @Override
      protected StatusOnMapPanel install(ILcyGenericMapComponent<?, ?> aMapComponent) {
        StatusOnMapPanel panel = new StatusOnMapPanel(aLucyEnv);
        TLcdAWTUtil.addComponent(aMapComponent.getMapOverlayPanel(), panel, TLcdOverlayLayout.Location.SOUTH);
        return panel;
      }

      @Override
      protected void uninstall(ILcyGenericMapComponent<?, ?> aMapComponent, StatusOnMapPanel aPanel) {
        // Disposed before removal so that the panel's message bar stops listening to the
        // environment; removing the panel alone would leave the bar registered.
        aPanel.dispose();
        TLcdAWTUtil.removeComponent(aMapComponent.getMapOverlayPanel(), aPanel);
      }
    };
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Null before plug-in or after an earlier unplug, so a repeated unplug does nothing.
    if (fSupport != null) {
      fSupport.dispose();
      fSupport = null;
    }
  }
}
