package com.luciad.lucy.addons.s63;

import com.luciad.format.s63.TLcdS63ModelDecoder;
import com.luciad.format.s63.TLcdS63UnifiedModelDecoder;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.util.LicenseChecker;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.lucy.EnvStatusListeners;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.addons.s57.TLcyS57DecoderAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatPlugin;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * The S-63 format can be added with this addon.
 *
 * <p> <b>addon preferences</b>
 *     <dl>
 *     <dt>s63CustomerSystemID</dt><dd>The S-63 customer system ID passed to the decoder</dd>
 *     </dl>
 * </p>
 *
 * @see com.luciad.format.s63.TLcdS63ModelDecoder
 */
public class TLcyS63FormatAddOn extends ALcyFormatAddOn {

  private static final Logger LOG = LoggerFactory.getLogger(TLcyS63FormatAddOn.class);

  public TLcyS63FormatAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyS63FormatAddOn.class), AbstractLucyTool.getShortPrefix(TLcyS63FormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv env) {
    // The license check runs before any decoder class is loaded or listener is registered with the
    // environment.
    LicenseChecker.validate(new ProductId[]{ProductId.ECDIS_S63});
    loadDecoderClass();
    addS63DecoderWarning(env);
    super.plugInto(env);
    // Without this preference the customer system ID is left as the decoder has it. The setter is
    // static, so a configured value applies to every TLcdS63UnifiedModelDecoder.
    String s63CustomerSystemID = getPreferences().getString(this.getShortPrefix() + "s63CustomerSystemID", null);
    if (s63CustomerSystemID != null) {
      TLcdS63UnifiedModelDecoder.setS63CustomerSystemID(s63CustomerSystemID);
    }
  }

  /**
   * Checks to see if we have an S-57 decoder loaded, since the S-63 data will not be visualized without such a decoder.
   * If that is not the case, adds the relevant warning.
   */
  private void addS63DecoderWarning(ILcyLucyEnv env) {
    // The check waits until the environment is created, so an S-57 decoder add-on plugged in after
    // this one is still found. A missing one only logs a warning and does not stop this add-on
    // from loading.
    env.addLucyEnvListener(EnvStatusListeners.onEnvCreated(lucyEnv -> {
      TLcyS57DecoderAddOn s57DecoderAddon = lucyEnv.getAddonOfType(TLcyS57DecoderAddOn.class);
      if (s57DecoderAddon == null) {
        LOG.warn("The TLcyS63FormatAddOn is loaded, but the TLcyS57DecoderAddOn not. This will not allow " +
                 "to visualize the S-63 data, as this is the responsibility of the TLcyS57DecoderAddOn.");
      }
    }));
  }

  @Override
  protected FormatContext createBaseFormat() {
    return new S63ModelFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext aFormat) {
    return SharedModelsFormatWrapper.wrapFormat(aFormat, false, false, null);
  }

  @Override
  protected FormatPlugin createFormatTool(FormatContext aFormat) {
    return SharedModelsFormatWrapper.of(aFormat);
  }

  private void loadDecoderClass() {
    // The result is discarded. Only the reference to TLcdS63ModelDecoder matters, so a missing
    // class fails here during plugInto rather than on first decode.
    TLcdS63ModelDecoder.class.getSimpleName();
  }

}
