/*
 * Plugs a Lightspeed raster format for swissDHM matrix models into Lucy. plugInto runs the license
 * check and references the decoder class before the superclass installs the format.
 * createBaseFormat builds a raster format whose filter accepts only models with a
 * TLcdSwissDHMMatrixModelDescriptor, and createFormatWrapper wraps that format in a safe-guard
 * wrapper.
 */
package com.luciad.lucy.addons.swissdhmmatrix.lightspeed;

import com.luciad.format.raster.TLcdSwissDHMMatrixModelDecoder;
import com.luciad.format.raster.TLcdSwissDHMMatrixModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * Add-on that adds support for the swissDHM matrix format to Lucy.
 */
public class TLcyLspSwissDHMMatrixFormatAddOn extends ALcyLspFormatAddOn {


  /**
   * Constructor.
   */
  public TLcyLspSwissDHMMatrixFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspSwissDHMMatrixFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspSwissDHMMatrixFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // check whether the license allows using this add-on
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.SWISS_DHM});
    // Runs before super.plugInto, so if the decoder class cannot be loaded, the error is raised
    // before any format is registered.
    checkDecoderAvailable();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aObject) {
        return isSwissDHMModel(aObject);
      }

      public boolean isSwissDHMModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        // A model with a null descriptor fails the instanceof test and is rejected rather than
        // causing an exception.
        return modelDescriptor instanceof TLcdSwissDHMMatrixModelDescriptor;
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Being final, this lets subclasses replace the base format but not the safe-guard wrapping
    // around it.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void checkDecoderAvailable() {
    // referencing the decoder class makes sure it is loaded
    TLcdSwissDHMMatrixModelDecoder.class.getName();
  }


}
