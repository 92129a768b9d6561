package com.luciad.lucy.addons.magneticnorth.lightspeed;

import com.luciad.internal.lucy.addons.magneticnorth.lightspeed.MagneticNorthLspFormat;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * This class represents the LuciadLightspeed Magnetic North add-on that provides support for the
 * WMM and IGRF formats.
 */
public class TLcyLspMagneticNorthAddOn extends ALcyLspFormatAddOn {
  /**
   * Creates a new add-on.
   */
  public TLcyLspMagneticNorthAddOn() {
    // Both prefixes are derived from this class, so this add-on's properties and preferences use
    // its own names.
    super( ALcyTool.getLongPrefix( TLcyLspMagneticNorthAddOn.class ), ALcyTool.getShortPrefix( TLcyLspMagneticNorthAddOn.class ));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The format receives this add-on's environment, both prefixes and its preferences.
    return new MagneticNorthLspFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences()
    );
  }

  /**
   * Final, so every base format is always wrapped in TLcyLspSafeGuardFormatWrapper.
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aLcyFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aLcyFormat);
  }
}
