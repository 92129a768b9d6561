/*
 * Adds a Lightspeed vector format for MS SQL Server on top of TLcyMSSQLDecoderAddOn. plugInto
 * checks the MSSQL license option, loads the descriptor class, and looks up the decoder add-on,
 * failing if it is absent, before the base add-on continues. The base format filters models
 * through LightspeedMSSQLModelFilter and is wrapped only in a safe-guard wrapper.
 */
package com.luciad.lucy.addons.mssql.lightspeed;

import com.luciad.format.mssql.TLcdMSSQLModelDescriptor;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.addons.mssql.TLcyMSSQLDecoderAddOn;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;

/**
 * Lightspeed format add-on for MS SQL Server.
 */
public class TLcyLspMSSQLFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Set in plugInto and null before then; LightspeedMSSQLModelFilter reads it on every accept
   * call.
   */
  TLcyMSSQLDecoderAddOn decoderAddOn;

  public TLcyLspMSSQLFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspMSSQLFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspMSSQLFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.MSSQL});

    loadDescriptorClass();

    // Looked up before super.plugInto so that the field is set before the base add-on goes on.
    decoderAddOn = aLucyEnv.retrieveAddOnByClass(TLcyMSSQLDecoderAddOn.class);
    Preconditions.checkNotNull(decoderAddOn, "TLcyLspMSSQLFormatAddOn: Please load the TLcyMSSQLDecoderAddOn before loading this add-on");

    super.plugInto(aLucyEnv);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new TLcyLspVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new LightspeedMSSQLModelFilter(this));
  }

  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  /**
   * getName on the class literal forces the descriptor class to load; the returned name is
   * discarded.
   */
  private void loadDescriptorClass() {
    TLcdMSSQLModelDescriptor.class.getName();
  }
}
