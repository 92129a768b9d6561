package com.luciad.lucy.addons.fusion;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;

/**
 * Add-on that exposes the shared LuciadFusion core environment.
 */
public class TLcyFusionCoreAddOn extends ALcyPreferencesAddOn {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyFusionCoreAddOn.class);

  private ALfnEnvironment fusionEnvironment;

  public TLcyFusionCoreAddOn() {
    super(ALcyTool.getLongPrefix(TLcyFusionCoreAddOn.class), ALcyTool.getShortPrefix(TLcyFusionCoreAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs before anything is registered, so an unlicensed setup fails without
    // leaving a half-registered add-on.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.FUSION_CLIENT});
    ensureFusionClassesLoaded();

    super.plugInto(aLucyEnv);

    // The environment is created only after super.plugInto, so an overriding factory can already
    // read the add-on's preferences.
    fusionEnvironment = createFusionEnvironment();
    aLucyEnv.addService(fusionEnvironment);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The service is removed before the environment is closed, so other add-ons cannot look up an
    // environment that is shutting down.
    aLucyEnv.removeService(fusionEnvironment);

    super.unplugFrom(aLucyEnv);

    // A failed close is only logged, so unplugging always completes.
    try {
      fusionEnvironment.close();
    } catch (IOException | InterruptedException e) {
      LOGGER.warn("Failed to close LuciadFusion core environment", e);
    }
  }

  /**
   * Factory method to create the LuciadFusion core environment.
   */
  protected ALfnEnvironment createFusionEnvironment() {
    return ALfnEnvironment.newInstance();
  }

  /**
   * Returns the LuciadFusion core environment.
   *
   * @return the LuciadFusion core environment.
   */
  public ALfnEnvironment getFusionEnvironment() {
    return fusionEnvironment;
  }

  /**
   * Forces loading of the Fusion classes early, before the add-on is plugged in.
   */
  private void ensureFusionClassesLoaded() {
    // Referencing the class literals makes a missing Fusion library fail here, at plug-in time,
    // rather than later during use.
    ALfnEnvironment.class.getName();
    ILcdEarthModelDescriptor.class.getName();
  }
}
