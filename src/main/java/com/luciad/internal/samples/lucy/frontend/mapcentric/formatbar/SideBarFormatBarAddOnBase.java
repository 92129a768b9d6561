/*
 * Puts a format bar side bar in the east panel of every map for as long as the add-on is plugged
 * in. Plugging in reads the two width ratios from the add-on's configuration file, then hands the
 * per-map work to a MapComponentAddOnSupport: its install builds the side bar and its uninstall
 * takes it out again. Unplugging disposes that support, which removes the side bars from all maps.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.formatbar;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.frontend.mapcentric.gui.TLinRelativePreferredSizePanel;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.lucy.frontend.mapcentric.util.MapComponentAddOnSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.formatbar.FormatBarPanel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;

/**
 * Format bar add-on of the front end: each map gets a side bar (in its east panel) that shows the
 * format bar of its selected layer (else of its top layer, else the format bar that creates a new
 * layer). The side bar's preferred width stays between the configured ratios of the window's width:
 * <code>minWidthRatio</code> (default 0.2) and <code>maxWidthRatio</code> (default 0.35), read
 * under the add-on's short prefix.
 */
public class SideBarFormatBarAddOnBase extends ALcyAddOn {

  private static final String MIN_WIDTH_RATIO_KEY = "minWidthRatio";
  private static final String MAX_WIDTH_RATIO_KEY = "maxWidthRatio";

  private MapComponentAddOnSupport<Component> fSupport;

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    ALcyProperties properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    String prefix = ALcyTool.getShortPrefix(getClass());
    // Read once at plug-in, so later configuration changes do not reach maps that already have a
    // side bar.
    final double minWidthRatio = properties.getDouble(prefix + MIN_WIDTH_RATIO_KEY, 0.2);
    final double maxWidthRatio = properties.getDouble(prefix + MAX_WIDTH_RATIO_KEY, 0.35);
    fSupport = new MapComponentAddOnSupport<Component>(aLucyEnv) {
      @Override
      @SuppressWarnings({"unchecked", "rawtypes"})
      protected Component install(ILcyGenericMapComponent<?, ?> aMapComponent) {
        // The raw cast is needed because the format bar panel wants a map component typed by its
        // own parameters, which the wildcard type cannot be passed as; the annotation above
        // silences the warnings of this cast.
        Component sideBar = new TLinRelativePreferredSizePanel(minWidthRatio, maxWidthRatio,
                                                               new FormatBarPanel(aLucyEnv, (ILcyGenericMapComponent) aMapComponent));
        TLcdAWTUtil.addComponent(aMapComponent.getEastPanel(), sideBar, null);
        // Returned so that uninstall gets the very side bar that was added to this map.
        return sideBar;
      }

      @Override
      protected void uninstall(ILcyGenericMapComponent<?, ?> aMapComponent, Component aSideBar) {
        TLcdAWTUtil.removeComponent(aMapComponent.getEastPanel(), aSideBar);
      }
    };
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Null before plug-in or after a first unplug, so unplugging twice does nothing.
    if (fSupport != null) {
      fSupport.dispose();
      fSupport = null;
    }
  }
}
