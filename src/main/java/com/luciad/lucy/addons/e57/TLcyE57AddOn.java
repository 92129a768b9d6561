package com.luciad.lucy.addons.e57;

import com.luciad.format.e57.TLcdE57ModelDecoder;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * {@code ILcyAddOn} providing support for loading E57 point cloud data models in Lucy.
 * <p/>
 * This add-on requires the LIDAR licence module.
 */
public class TLcyE57AddOn extends ALcyFormatAddOn {

  /**
   * Creates a new add-on.
   */
  public TLcyE57AddOn() {
    super(ALcyTool.getLongPrefix(TLcyE57AddOn.class), ALcyTool.getShortPrefix(TLcyE57AddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The LIDAR licence check runs before anything else, so a missing module stops the add-on
    // before super.plugInto registers the format.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.LIDAR});
    // Referencing the decoder class here makes a missing class fail at plug-in time rather than
    // later when data is decoded.
    loadDecoderClass();

    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyE57Format(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  /**
   * Creates and returns an instance of the format wrapper.
   *
   * @param aFormat The format to be wrapped.
   * @return The format wrapper.
   */
  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aFormat, getPreferences(), getShortPrefix(), false);
  }

  /**
   * References the decoder class so that it is loaded before the add-on is plugged in.
   */
  private void loadDecoderClass() {
    // The returned name is discarded; only the class reference matters.
    TLcdE57ModelDecoder.class.getName();
  }
}
