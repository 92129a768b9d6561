package com.luciad.lucy.addons.osgb.lightspeed;

import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

/**
 * Creates and registers a Lightspeed format for OSGB models.
 */
public class TLcyLspOSGBFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspOSGBFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspOSGBFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOSGBFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    loadOSGBDecoderClass(); // This will throw an exception if the necessary jars or classes aren't available to Lucy.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new OSGBLspFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());

  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so the safeguard wrapper is always applied.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadOSGBDecoderClass() {
    // Checked first, so a missing Lightspeed API is reported before OSGB availability.
    ILspView.class.getName(); // The Lightspeed format to be used by this add-on requires the presence of the Lightspeed API.
    // Must run before super.plugInto so no half-registered format is left behind on failure.
    TLcdOSGBModelDecoder.class.getSimpleName(); //If this line throws an exception, the jars necessary for reading OSGB files are likely to be missing.
  }

}
