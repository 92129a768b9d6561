/*
 * Registers a Lightspeed vector format for WFS proxy models with the Lucy environment. plugInto
 * first checks the WFS client license option, then loads the TLcdWFSProxyModel class, and only
 * then hands over to the superclass. The two format hooks build a TLcyLspVectorFormat as the base
 * format and wrap it in a TLcyLspSafeGuardFormatWrapper.
 */
package com.luciad.lucy.addons.ogc.wfsclient.lightspeed;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspVectorFormat;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModel;
import com.luciad.ogc.wfs.client.TLcdWFSProxyModelDescriptor;
import com.luciad.util.ILcdFilter;

public class TLcyLspWFSClientAddOn extends ALcyLspFormatAddOn {

  public TLcyLspWFSClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspWFSClientAddOn.class), ALcyTool.getShortPrefix(TLcyLspWFSClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes first, ahead of the class loading and the superclass registration.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.WFS_CLIENT);
    ensureWfsClassesLoaded();
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The vector format gets a model filter built from this add-on's environment, prefixes and
    // preferences, so it only takes WFS proxy models.
    return new TLcyLspVectorFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aILcdModel) {
        return acceptsModel(aILcdModel);
      }

      // A model passes only when its descriptor is a TLcdWFSProxyModelDescriptor; a model with any
      // other descriptor type is rejected.
      public boolean acceptsModel(ILcdModel aModel) {
        return aModel.getModelDescriptor() instanceof TLcdWFSProxyModelDescriptor;
      }
    });
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void ensureWfsClassesLoaded() {
    // Referencing the class makes sure it is loaded
    TLcdWFSProxyModel.class.getName();
  }

}
