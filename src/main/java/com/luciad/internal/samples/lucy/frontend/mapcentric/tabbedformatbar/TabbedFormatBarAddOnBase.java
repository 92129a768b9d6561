/*
 * Gives every map a TabbedFormatBar in its north panel for as long as the add-on is plugged in.
 * install builds the bar for the map's main view, syncs it with the current selection, and
 * registers a listener that syncs it again whenever the selected layers change. The support keeps
 * that listener, which also holds the bar, so uninstall can unregister it and remove the bar.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.tabbedformatbar;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.samples.lucy.frontend.mapcentric.util.MapComponentAddOnSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Tabbed format bar add-on of the front end: each map gets, in its north panel, a
 * {@link TabbedFormatBar} with the format bars that the format add-ons offer for it; it follows the
 * map's selected layers.
 */
public class TabbedFormatBarAddOnBase extends ALcyAddOn {

  private MapComponentAddOnSupport<SelectedLayersListener> fSupport;

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    fSupport = new MapComponentAddOnSupport<SelectedLayersListener>(aLucyEnv) {
      @Override
      protected SelectedLayersListener install(ILcyGenericMapComponent<?, ?> aMapComponent) {
        TabbedFormatBar formatBar = new TabbedFormatBar(aLucyEnv, aMapComponent.getMainView());
        SelectedLayersListener listener = new SelectedLayersListener(aMapComponent, formatBar);
        // Registered before the first sync, so no selection change made in between is lost.
        aMapComponent.addPropertyChangeListener(listener);
        formatBar.setSelectedLayers(aMapComponent.getSelectedLayersAsList());
        TLcdAWTUtil.addComponent(aMapComponent.getNorthPanel(), formatBar, BorderLayout.CENTER);
        return listener;
      }

      @Override
      protected void uninstall(ILcyGenericMapComponent<?, ?> aMapComponent, SelectedLayersListener aListener) {
        aMapComponent.removePropertyChangeListener(aListener);
        TLcdAWTUtil.removeComponent(aMapComponent.getNorthPanel(), aListener.fFormatBar);
      }
    };
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (fSupport != null) {
      fSupport.dispose();
      fSupport = null;
    }
  }

  /**
   * Holds the map and its bar, so one object serves both as the listener and as the value
   * uninstall needs.
   */
  private static final class SelectedLayersListener implements PropertyChangeListener {
    private final ILcyGenericMapComponent<?, ?> fMapComponent;
    private final TabbedFormatBar fFormatBar;

    SelectedLayersListener(ILcyGenericMapComponent<?, ?> aMapComponent, TabbedFormatBar aFormatBar) {
      fMapComponent = aMapComponent;
      fFormatBar = aFormatBar;
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      // Other property changes of the map are ignored.
      if ("selectedLayersAsList".equals(aEvent.getPropertyName())) {
        TLcdAWTUtil.invokeNowOrLater(new Runnable() {
          @Override
          public void run() {
            // Reads the selection again when the runnable runs, so the latest list is used rather
            // than the values carried by the event.
            fFormatBar.setSelectedLayers(fMapComponent.getSelectedLayersAsList());
          }
        });
      }
    }
  }
}
