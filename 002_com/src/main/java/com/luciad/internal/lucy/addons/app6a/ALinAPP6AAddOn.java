/*
 * Abstract base for APP6A format add-ons. Plugging in first loads the military-symbology codec UI
 * plugins and touches the APP6A model descriptor class, and only then lets the base add-on plug
 * in. createFormatWrapper wraps the registered format so its data can be embedded in the
 * workspace, depending on a preference, and then wraps the result for shared models.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.format.TLcyEmbedInWorkspaceFormatWrapper;
import com.luciad.internal.lucy.util.PluginCategory;
import com.luciad.internal.lucy.util.PluginLoader;
import com.luciad.internal.lucy.util.config.ConfigSources;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.util.PluggableComponent;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.TLcdAPP6AModelDescriptor;

public abstract class ALinAPP6AAddOn extends ALcyFormatAddOn {

  private PluggableComponent pluginComponent;
  private ALcyProperties configSource;

  public ALinAPP6AAddOn(String aName, String aShortPrefix) {
    super(aName, aShortPrefix);
    // Add a dependency on the APP6A modules
    ILcdAPP6ACoded.class.getName();
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // These steps run before super.plugInto so the plugins and descriptor class are in place when
    // the base add-on sets up its formats.
    PluginLoader.loadCodecUISupportPlugins(new PluginCategory[]{PluginCategory.MILITARY_SYMBOLOGY});
    loadModelDescriptor();
    super.plugInto(aLucyEnv);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The base add-on is unplugged first, then the extra plugin component if one is set.
    super.unplugFrom(aLucyEnv);
    if (pluginComponent != null) {
      pluginComponent.unplugFrom(aLucyEnv);
      pluginComponent = null;
    }
  }

  @Override
  protected FormatContext createFormatWrapper(FormatContext aRegisteredFormat) {
    FormatWrapper formatWrapper = new FormatWrapper(aRegisteredFormat, false, false);
    TLcyEmbedInWorkspaceFormatWrapper wrapper = new TLcyEmbedInWorkspaceFormatWrapper(formatWrapper);
    ALcyProperties prefs = getPreferences();
    // The preference key is the short prefix followed by "saveDataInWorkspace"; when it is absent,
    // data is not saved in the workspace.
    wrapper.setSaveDataInWorkspace(prefs.getBoolean(getShortPrefix() + "saveDataInWorkspace", false));
    return SharedModelsFormatWrapper.wrapFormat(wrapper, false, false, null);
  }

  private ALcyProperties getConfigSource() {
    if (configSource == null) {
      configSource = ConfigSources.loadConfigSource(getConfigSourceName());
    }
    return configSource;
  }

  private void loadModelDescriptor() {
    // Only the class literal is referenced, which ties this add-on to the APP6A model classes, as
    // in the constructor.
    TLcdAPP6AModelDescriptor.class.getName();
  }
}
