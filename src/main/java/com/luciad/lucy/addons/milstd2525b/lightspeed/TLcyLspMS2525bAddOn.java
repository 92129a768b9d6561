package com.luciad.lucy.addons.milstd2525b.lightspeed;

import com.luciad.internal.lucy.addons.milstd2525b.lightspeed.ALinLspMS2525bFormat;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on that shows the MIL-STD 2525 symbol files (*.ims) of the {@link TLcyMS2525bAddOn} on
 * Lightspeed maps: each model of that add-on's format gets a Lightspeed military symbology layer
 * (TLspMS2525bLayerBuilder). The symbology standard of the layers' favorites is the
 * "TLcyMS2525bAddOn.MS2525bFormat.symbology" property of this add-on's configuration file, which
 * should match the one of the TLcyMS2525bAddOn.
 * <p>
 * This add-on requires the TLcyMS2525bAddOn, loaded before it, and the MS2525 licence module.
 */
public class TLcyLspMS2525bAddOn extends ALcyLspFormatAddOn {

  private TLcyMS2525bAddOn fMS2525bAddOn;

  public TLcyLspMS2525bAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspMS2525bAddOn.class), ALcyTool.getShortPrefix(TLcyLspMS2525bAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fMS2525bAddOn = aLucyEnv.retrieveAddOnByClass(TLcyMS2525bAddOn.class);
    TLinCheck.checkAddOnNotNull(fMS2525bAddOn, "TLcyLspMS2525bAddOn: Please load the TLcyMS2525bAddOn before loading this add-on");
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The layers are made for the models of the MIL-STD 2525 format (the symbol files it decodes
    // and the models it creates).
    return new ALinLspMS2525bFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(),
                                    aModel -> fMS2525bAddOn.getFormat().isModelOfFormat(aModel), fMS2525bAddOn) {
      /**
       * Like the GXY format, no format bar: symbols are loaded from files.
       */
      @Override
      protected ALcyFormatBarFactory createFormatBarFactory() {
        return null;
      }
    };
  }

  @Override
  protected ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
