/*
 * Plugs a style customizer for radar video styles into the application. plugInto first checks the
 * required license modules and forces the radar style class to load, then runs the superclass
 * set-up and registers a customizer factory as a fallback panel factory. unplugFrom removes that
 * same factory instance before the superclass cleanup, so it relies on plugInto having run first.
 */
package com.luciad.lucy.addons.radarvideostyle.lightspeed;

import com.luciad.internal.lucy.gui.customizer.lightspeed.RadarVideoStyleCustomizerFactory;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.realtime.lightspeed.radarvideo.TLspRadarVideoStyle;

/**
 * Adds a style customizer for the TLspRadarVideoStyle.
 */
public final class TLcyLspRadarVideoStyleCustomizerAddOn extends ALcyPreferencesAddOn {

  /**
   * Kept from plugInto so that unplugFrom removes exactly the instance that was registered.
   */
  private RadarVideoStyleCustomizerFactory customizerFactory;

  public TLcyLspRadarVideoStyleCustomizerAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspRadarVideoStyleCustomizerAddOn.class), ALcyTool.getShortPrefix(TLcyLspRadarVideoStyleCustomizerAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything else, so a missing Lightspeed or Realtime license stops plugging in
    // before any state is created.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIGHTSPEED,
                                                                              TLinAddOnLicenseUtil.Module.REALTIME});

    loadRadarVideoStyleClass();

    super.plugInto(aLucyEnv);

    customizerFactory = new RadarVideoStyleCustomizerFactory(aLucyEnv);
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(customizerFactory);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    new TLcyCompositeCustomizerPanelFactory(aLucyEnv).removeCustomizerPanelFactory(customizerFactory);

    super.unplugFrom(aLucyEnv);
  }

  private void loadRadarVideoStyleClass() {
    // Ensures TLspRadarVideoStyle is loaded, so that plugging in fails early when the radar modules are missing.
    //noinspection ResultOfMethodCallIgnored
    TLspRadarVideoStyle.class.getName();
  }
}
