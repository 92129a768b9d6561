/*
 * Plugs USRP raster support into the Lightspeed format framework: plugInto checks the USRP license
 * option and loads the USRP decoder class before the generic format plug-in runs. The base format
 * is a raster format whose filter accepts only models with a USRP dataset or USRP model
 * descriptor, and the result is wrapped in a layer-tree-node wrapper with a safeguard wrapper on
 * each side.
 */
package com.luciad.lucy.addons.usrp.lightspeed;

import com.luciad.format.raster.TLcdUSRPDatasetModelDescriptor;
import com.luciad.format.raster.TLcdUSRPModelDecoder;
import com.luciad.format.raster.TLcdUSRPModelDescriptor;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspRasterFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

/**
 * <p/>
 * This add-on allows the visualization of USRP data. The capabilities of this add-on are documented
 * in its properties.
 *
 * @see TLcyLspRasterFormat
 */
public class TLcyLspUSRPFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspUSRPFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspUSRPFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspUSRPFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    //checks license options
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.USRP});

    // Loading the decoder class here means a missing USRP decoder surfaces as a class-loading
    // error before any format is registered.
    checkUsrpDecoder();

    // Runs only after both checks have returned, so the format is registered only once the license
    // and decoder checks have passed.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspRasterFormat(getLucyEnv(),
                                   getLongPrefix(),
                                   getShortPrefix(),
                                   getPreferences(),
                                   new ILcdFilter<ILcdModel>() {
                                       @Override
                                       public boolean accept(ILcdModel aObject) {
                                         return isUsrpModel(aObject);
                                       }

                                       public boolean isUsrpModel(ILcdModel aObject) {
                                         ILcdModelDescriptor modelDescriptor = aObject.getModelDescriptor();
                                         // A model with a null descriptor fails both instanceof
                                         // tests and is rejected.
                                         return modelDescriptor instanceof TLcdUSRPDatasetModelDescriptor ||
                                                modelDescriptor instanceof TLcdUSRPModelDescriptor;
                                       }
                                   });
  }

  /**
   * Declared final so subclasses cannot change the wrapping order.
   */
  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    ALcyLspFormat result = new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
    // Both safeguards wrap a different layer, so the inner one guards the base format directly and
    // the outer one also guards the tree-node wrapper.
    result = new TLcyLspLayerTreeNodeFormatWrapper(result);
    result = new TLcyLspSafeGuardFormatWrapper(result);
    return result;
  }

  private void checkUsrpDecoder() {
    //touches the decoder class so that it gets loaded
    TLcdUSRPModelDecoder.class.getName();
  }
}
