/*
 * Plugs the DAFIF format into a Lucy environment. plugInto first schedules a check that fails if
 * the legacy DAFIF add-on is also present, then checks the DAFIF license option, loads the loader
 * class, lets the superclass install the format from createBaseFormat, and finally registers AIS
 * customizers.
 */
package com.luciad.lucy.addons.dafif2;

import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.internal.lucy.addons.ais.AisCustomizerRegistrar;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * This AddOn makes it possible to load DAFIF files.
 */
public class TLcyDAFIFFormatAddOn extends ALcyFormatAddOn {

  public TLcyDAFIFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyDAFIFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyDAFIFFormatAddOn.class));
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyDAFIFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    super.unplugFrom(aEnv);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(final ALcyFormat aFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aFormat, true, true, null);
  }

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    rejectLegacyAddOn(aEnv);
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.DAFIF);
    ensureLoaderLoaded();
    super.plugInto(aEnv);
    AisCustomizerRegistrar.addCustomizers(aEnv);
  }

  private void ensureLoaderLoaded() {
    // make sure the TLcdDAFIFLoader class is present
    TLcdDAFIFLoader.class.getName();
  }

  private void rejectLegacyAddOn(final ILcyLucyEnv e) {
    // The check waits until the environment is initialized, so it finds the legacy add-on
    // whichever add-on was plugged in first; throwing then rejects running both.
    e.addLucyEnvListener(ILcyLucyEnvListener.onceWhenInitialized(
        (aEnv) -> {
          final TLcyDAFIFAddOn legacyAddOn = aEnv.retrieveAddOnByClass(TLcyDAFIFAddOn.class);
          if (legacyAddOn != null) {
            throw new IllegalStateException(
                TLcyDAFIFAddOn.class.getName() + " is not compatible with " +
                    TLcyDAFIFFormatAddOn.class.getName() + ". Only one of them can be used at the same time.");
          }
        }));
  }
}
