/*
 * Plugs the LightSpeed OSGB format into Lucy. plugInto loads the ILspView and TLcdOSGBModelDecoder
 * classes, then continues with the inherited plug-in steps. createBaseFormat returns an
 * LspOSGBFormat built from the add-on's environment, prefixes and preferences, and
 * createFormatWrapper wraps it in a single safeguard wrapper.
 */
package com.luciad.lucy.addons.osgb.lightspeed;

import com.luciad.format.tiled3d.osgb.TLcdOSGBModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

/**
 * This add-on provides LightSpeed support for the OSGB file format.
 */
public class TLcyLspOSGBFormatAddOn extends ALcyLspFormatAddOn {
  public TLcyLspOSGBFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspOSGBFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspOSGBFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLookup) {
    // loads the decoder class early
    touchDecoderClass();

    super.plugInto(aLookup);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new LspOSGBFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aFormat) {
    // Being final, this keeps the single safeguard layer fixed for subclasses.
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  private void touchDecoderClass() {
    // Touches both the LightSpeed view interface and the OSGB decoder before super.plugInto runs.
    // Only the class literals matter; the returned strings are dropped.
    ILspView.class.getName();
    TLcdOSGBModelDecoder.class.getSimpleName(); // purely to make this class known early on
  }
}
