/*
 * Adds S101 support. plugInto checks the ECDIS license option and touches the decoder class. It
 * gets or creates the shared DisplaySettings before the superclass plugs in. It then registers a
 * customizer panel factory and a workspace codec delegate for those settings, and creates and
 * plugs in a CustomizerPanel. The base format is wrapped so that GXY layers follow the settings.
 * If the autoShow preference is true, which is the default, an ApplicationPaneAutoShower is
 * created with a filter for S101 models and for any FilterHolder filters. unplugFrom unplugs the
 * superclass first, then the CustomizerPanel.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.format.s101.display.DisplaySettings;
import com.luciad.internal.lucy.addons.customizer.CustomizerPanel;
import com.luciad.internal.lucy.addons.s101settings.FilterHolder;
import com.luciad.internal.lucy.addons.s101settings.S101SettingsStore;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.gui.ApplicationPaneAutoShower;
import com.luciad.internal.lucy.util.CompositeModelFilter;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDynamicFilter;

public class TLcyS101FormatAddOn extends ALcyFormatAddOn {

  /**
   * Set in plugInto and cleared in unplugFrom; it is null while the add-on is unplugged, and
   * getStyleSynchronizer returns it as it is.
   */
  private CustomizerPanel styleSynchronizer;

  public TLcyS101FormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyS101FormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyS101FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv lucy) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ECDIS});
    ensureDecoderLoaded();
    // this will create the ecdis settings once
    DisplaySettings settings = S101SettingsStore.getOrCreateSettings(lucy);
    super.plugInto(lucy);

    lucy.addService(new S101CustomizerPanelFactory());

    // The delegate's UID comes from the long prefix, and its settings key is the short prefix.
    lucy.getWorkspaceManager().addWorkspaceCodecDelegate(new S101DisplaySettingsCodec(getLongPrefix() + "S101DisplaySettingsCodecDelegate", getShortPrefix(), lucy));
    styleSynchronizer = new CustomizerPanel(getPreferences(), getLongPrefix(), getShortPrefix(), settings);
    styleSynchronizer.plugInto(lucy);

    // A missing preference counts as true, so the auto shower is created unless the preference is
    // explicitly false.
    if (getPreferences().getBoolean(getShortPrefix() + "applicationPane.autoShow", true)) {
      new ApplicationPaneAutoShower(lucy, styleSynchronizer, createLayerFilter(lucy));
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv lucy) {
    super.unplugFrom(lucy);
    // The null check keeps a repeated unplugFrom, or one without a prior plugInto, from failing.
    if (styleSynchronizer != null) {
      styleSynchronizer.unplugFrom(lucy);
      styleSynchronizer = null;
    }
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyS101Format(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  // Wrap the base format to synchronize S101 layer styles with the display settings.
  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The internal wrapper is applied first, so the S101 synchronization wrapper ends up
    // outermost.
    return new TLcyS101StyleSynchronizationFormatWrapper(TLinInternalFormatTool.createFormatWrapper(aBaseFormat, true, false, null));
  }

  ALcyApplicationPaneTool getStyleSynchronizer() {
    return styleSynchronizer;
  }

  private ILcdDynamicFilter<ILcdModel> createLayerFilter(ILcyLucyEnv lucy) {
    CompositeModelFilter<ILcdModel> filter = new CompositeModelFilter<>();
    filter.addFilter(/*accepts all s-100 (s-101) models*/getFormat().createModelOfFormatFilter());
    // Filters that other code registered in lucy as FilterHolder services are added after the format's own
    // filter.
    for (FilterHolder filterHolder : lucy.getServices(FilterHolder.class)) {
      filter.addFilter(filterHolder.getFilter());
    }
    return filter;
  }

  private void ensureDecoderLoaded() {
    TLcdS101ModelDecoder.class.getSimpleName();
  }
}
