package com.luciad.lucy.addons.dafif2;

import com.luciad.format.dafif.gui.TLcdDAFIFLoader;
import com.luciad.internal.lucy.addons.ais.DefaultAddons;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ProductValidator;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn;
import com.luciad.lucy.format.LcyFormat;
import com.luciad.lucy.util.AbstractLucyTool;

/**
 * This AddOn makes it possible to load DAFIF files.
 */
public class TLcyDAFIFFormatAddOn extends ALcyFormatAddOn {

  public TLcyDAFIFFormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyDAFIFFormatAddOn.class), AbstractLucyTool.getShortPrefix(TLcyDAFIFFormatAddOn.class));
  }

  @Override
  protected LcyFormat createBaseFormat() {
    return new TLcyDAFIFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aEnv) {
    super.unplugFrom(aEnv);
  }

  @Override
  protected final LcyFormat createFormatWrapper(final LcyFormat aFormat) {
    return SharedModelsFormatWrapper.wrapFormat(aFormat, true, true, null);
  }

  @Override
  public void plugInto(ILcyLucyEnv aEnv) {
    // The check runs when the environment is created, so it also catches the legacy add-on if that
    // is plugged in after this one.
    rejectLegacyAddOn(aEnv);
    // Validated before anything is registered with the environment.
    ProductValidator.validate(new ProductId[]{ProductId.DAFIF});
    ensureLoaderLoaded();
    super.plugInto(aEnv);
    // Default add-ons are registered only after the format has been plugged in.
    DefaultAddons.registerDefaults(aEnv);
  }

  private void ensureLoaderLoaded() {
    // make sure the TLcdDAFIFLoader class is present
    TLcdDAFIFLoader.class.getName();
  }

  private void rejectLegacyAddOn(final ILcyLucyEnv e) {
    e.addLucyEnvListener(ILcyLucyEnvListener.onEnvCreated(
        (aEnv) -> {
          final TLcyDAFIFAddOn legacyAddOn = (TLcyDAFIFAddOn) aEnv.retrieveAddOnByClass(TLcyDAFIFAddOn.class);
          if (legacyAddOn != null) {
            throw new IllegalStateException(
                TLcyDAFIFAddOn.class.getName() + " is not compatible with " +
                    TLcyDAFIFFormatAddOn.class.getName() + ". Only one of them can be used at the same time.");
          }
        }));
  }
}
