/*
 * Lucy add-on that creates the color properties style repository and registers it as a service. It
 * also puts a StyleSettingsAction into the configured action bars. The add-on's default
 * preferences contain the standard elevation color map, encoded under the short prefix plus
 * "elevation.default.colorMap.", the same key suffix the settings action edits. unplugFrom removes
 * the service and drops the reference.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.format.raster.TLcdColorModelFactory;
import com.luciad.internal.lucy.style.codec.ColorMapCodec;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.TLcdColorMap;

/**
 * Add-on that loads a color-based style repository:<p/>
 * {@link ColorPropertiesStyleRepository}<br/>
 * <p/>
 */
public class TLcyLspStyleRepositoryAddOn extends ALcyPreferencesAddOn {

  private ColorPropertiesStyleRepository styleRepository;

  public TLcyLspStyleRepositoryAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspStyleRepositoryAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspStyleRepositoryAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED});

    // The repository and the action are created only after the license check and the base plug-in
    // have run.
    super.plugInto(aLucyEnv);

    styleRepository = new ColorPropertiesStyleRepository(getPreferences(), getShortPrefix());
    aLucyEnv.addService(styleRepository);

    StyleSettingsAction action = new StyleSettingsAction(getLucyEnv(), styleRepository);
    // Gives the action an ID under this add-on's short prefix.
    action.putValue("LuciadMapActionID", getShortPrefix() + "editStyleRepositoryAction");
    TLcyActionBarUtil.insertInConfiguredActionBars(
        action,
        null,
        getLucyEnv().getUserInterfaceManager().getActionBarManager(),
        getPreferences()
    );
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // The null check covers an unplug without a completed plug-in; setting the field to null makes
    // a repeated unplug do nothing.
    if (styleRepository != null) {
      aLucyEnv.removeService(styleRepository);
      styleRepository = null;
    }
  }

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    ALcyProperties defaultElevationMapProperties = new TLcyProperties();
    TLcdColorMap elevationColorMap = TLcdColorModelFactory.createElevationColorMap();
    // The default elevation map is written as preference entries under the colorMap key prefix, so
    // the repository starts with these colors unless the configuration overrides them.
    ColorMapCodec.encodeColorMap(elevationColorMap, getShortPrefix() + "elevation.default.colorMap.", defaultElevationMapProperties);

    return new TLcyPreferencesTool(
        null,
        defaultElevationMapProperties,
        getConfigSourceName(),
        getLongPrefix(),
        getShortPrefix()
    );
  }
}
