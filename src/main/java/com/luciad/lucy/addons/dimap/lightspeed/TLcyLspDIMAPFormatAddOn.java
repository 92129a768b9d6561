/*
 * Supplies a LightSpeed raster format for models whose descriptor is a TLcdDIMAPModelDescriptor,
 * wrapped in a TLcyLspSafeGuardFormatWrapper. Plugging in checks the DIMAP license option and
 * references the DIMAP decoder class before handing over to the superclass, which creates and
 * registers the format.
 */
package com.luciad.lucy.addons.dimap.lightspeed;

import com.luciad.format.raster.TLcdDIMAPModelDecoder;
import com.luciad.format.raster.TLcdDIMAPModelDescriptor;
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
 * This add-on for Lucy adds support for DIMAP datasets.
 */
public class TLcyLspDIMAPFormatAddOn extends ALcyLspFormatAddOn{
  public TLcyLspDIMAPFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspDIMAPFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspDIMAPFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Both this check and the decoder reference run before super.plugInto, so they come before the
    // format is created and registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.DIMAP});
    touchDecoderClass();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      // Accepts a model only when its descriptor is a TLcdDIMAPModelDescriptor; a null descriptor
      // fails the instanceof test.
      public boolean isDimapModel(ILcdModel aObject) {
        ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
        return modelDescriptor instanceof TLcdDIMAPModelDescriptor;
      }

      @Override
      public boolean accept(ILcdModel o) {
        return isDimapModel(o);
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so a subclass cannot drop the safeguard wrapper around its base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void touchDecoderClass() {
    // Evaluating the class literal makes the JVM load the decoder class; the returned name is
    // discarded.
    TLcdDIMAPModelDecoder.class.getName();
  }
}
