package com.luciad.lucy.addons.mssql;

import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.util.e;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.util.d_2;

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
    super(d_2.getLongPrefix(TLcyMSSQLDecoderAddOn.class), d_2.getShortPrefix(TLcyMSSQLDecoderAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.d aServiceLookup) {
    // The requirement check comes first so a missing MSSQL requirement fails before the decoder
    // class is touched or the format is created.
    com.luciad.internal.lucy.util.d_2.a(new e[]{e.MSSQL});
    requireDecoderClass();
    super.plugInto(aServiceLookup);
  }

  /**
   * This factory method returns the format that is used in this add on.
   *
   * @return The MSSQL format.
   */
  @Override
  protected com.luciad.lucy.format.b createBaseFormat() {
    return new MSSQLFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.b createFormatWrapper(com.luciad.lucy.format.b aMSSQLFormat) {
    // The base format is handed to the shared wrapper factory; the flag arguments are fixed for
    // this add-on.
    return v.a(aMSSQLFormat, true, false, null);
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
