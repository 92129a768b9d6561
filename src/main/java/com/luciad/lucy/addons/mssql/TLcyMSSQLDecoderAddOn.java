package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * The <code>TLcyMSSQLDecoderAddOn</code> is an add on which you can use to load a model decoder of 
 * type {@link com.luciad.format.mssql.TLcdMSSQLModelDecoder} into Lucy. This way Lucy can read vector data from a
 * Microsoft SQL Server database.
 */
public class TLcyMSSQLDecoderAddOn extends ALcyFormatAddOn {

  /**
   * Creates a new MSSQL add on.
   */
  public TLcyMSSQLDecoderAddOn() {
    // Prefixes are derived from this class, which keys its preferences separately from the
    // Lightspeed add-on.
    super(ALcyTool.getLongPrefix(TLcyMSSQLDecoderAddOn.class), ALcyTool.getShortPrefix(TLcyMSSQLDecoderAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aServiceLookup) {
    // The requirement check comes first so a missing MSSQL requirement fails before the decoder
    // class is touched or the format is created.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MSSQL});
    requireDecoderClass();
    super.plugInto(aServiceLookup);
  }

  /**
   * This factory method returns the format that is used in this add on.
   *
   * @return The MSSQL format.
   */
  @Override
  protected ALcyFormat createBaseFormat() {
    return new MSSQLVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aMSSQLFormat) {
    // The base format is handed to the shared wrapper factory; the flag arguments are fixed for
    // this add-on.
    return TLinInternalFormatTool.createFormatWrapper(aMSSQLFormat, true, false, null);
  }

  /**
   * This is a convenience method to require the decoder class of this format. This way a missing
   * class is detected when the add-on is plugged in.
   */
  private void requireDecoderClass() {
    // Resolving the descriptor class forces a missing MSSQL library to fail while plugging in.
    TLcdMSSQLModelDescriptor.class.getName();
  }
}
