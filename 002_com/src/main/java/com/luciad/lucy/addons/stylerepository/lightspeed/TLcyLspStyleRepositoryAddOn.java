/*
 * Add-on that publishes an elevation color map style, built from its preferences, as a Lucy
 * service and adds a style settings action to the action bars. The default preferences hold the
 * standard elevation color map under the short prefix, and unplugging removes the service again.
 */
package com.luciad.lucy.addons.stylerepository.lightspeed;

import com.luciad.format.raster.ElevationColors;
import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ProductValidator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.preferences.PreferencesPlugin;

public class TLcyLspStyleRepositoryAddOn extends ALcyPreferencesAddOn {

  private ElevationColorMapStyle styleRepository;

  public TLcyLspStyleRepositoryAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspStyleRepositoryAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyLspStyleRepositoryAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ProductValidator.validate(new ProductId[]{ProductId.LIGHTSPEED});
    // The product check comes first, and the superclass call comes before the style creation that
    // reads getPreferences.
    super.plugInto(aLucyEnv);
    // Create the style repository from the add-on preferences
    styleRepository = new ElevationColorMapStyle(getPreferences(), getShortPrefix());
    // Add that style repository as an object to Lucy
    aLucyEnv.addService(styleRepository);
    // Add an action to edit the style repository settings
    StyleSettingsAction action = new StyleSettingsAction(getLucyEnv(), styleRepository);
    // The action ID is the short prefix plus "editStyleRepositoryAction"; ActionBarUtil then
    // places the action using these preferences.
    action.putValue("LuciadMapActionID", getShortPrefix() + "editStyleRepositoryAction");
    ActionBarUtil.configureAction(action,
                                  null,
                                  getLucyEnv().getUserInterfaceManager().getActionBars(),
                                  getPreferences());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // Guards against unplugging when no style was created by plugInto.
    if (styleRepository != null) {
      aLucyEnv.removeService(styleRepository);
      styleRepository = null;
    }
  }

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PropertyMap properties = new PropertyMap();
    // The default map is written under the short prefix plus "elevation.default.colorMap.", the
    // same short prefix the style is created with.
    ColorMapCodec.writeColorMap(ElevationColors.createElevationColorMap(), getShortPrefix() + "elevation.default.colorMap.", properties);
    return new PreferencesPlugin(null, properties, getConfigSourceName(), getLongPrefix(), getShortPrefix());
  }
}
