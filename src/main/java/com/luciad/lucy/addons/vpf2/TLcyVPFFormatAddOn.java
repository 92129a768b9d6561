package com.luciad.lucy.addons.vpf2;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * This addon adds a model format for Vector Product Format (VPF) data sets to Lucy.
 */
public class TLcyVPFFormatAddOn extends ALcyFormatAddOn {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyVPFFormatAddOn.class.getName());

  /**
   * Creates a new VPF format addon.
   */
  public TLcyVPFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyVPFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyVPFFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check runs first, so a missing VPF license option stops the add-on before any
    // format is registered with Lucy.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.VPF});

    // Touching the decoder class forces it to load before the base class registers the format.
    ensureDecoderLoaded();
    super.plugInto(aLucyEnv);

    // Warn when the old VPF decoder addon is loaded as well
    ActionBarConfigs.addOnWhenAvailable("com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn", aLucyEnv, new ActionBarConfigs.AddOnConnector() {
      @Override
      public void connect(ALcyAddOn aAddOn) {
        sLogger.warn("Both TLcyVPFDecoderAddOn and the TLcyVPFFormatAddOn addon have been loaded", TLcyVPFFormatAddOn.this);
      }
    });
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new VPFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  final protected ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The wrapper is built from the base format, so every decoder and codec created in VPFFormat
    // reaches Lucy through it.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  /**
   * Makes sure the TLcdVPFModelDecoder class is loaded.
   */
  private void ensureDecoderLoaded() {
    TLcdVPFModelDecoder.class.getName();
  }
}
