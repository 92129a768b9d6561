/*
 * Registers the DAFIF Lightspeed format with the application. plugInto checks licenses, the
 * required classes and the presence of TLcyDAFIFFormatAddOn before it delegates to the superclass.
 * The base format is then wrapped in safeguard and layer-tree-node wrappers. A listener refuses to
 * run alongside the older TLcyDAFIFAddOn. The base format's constructor reads preferences from
 * TLcyDAFIFFormatAddOn, which is why that add-on must already be loaded.
 */
package com.luciad.lucy.addons.dafif2.lightspeed;

import com.luciad.ais.view.lightspeed.TLspAISStyler;
import com.luciad.format.dafif.lightspeed.TLspDAFIFLayerBuilder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.dafif.TLcyDAFIFAddOn;
import com.luciad.lucy.addons.dafif2.TLcyDAFIFFormatAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add-on which enables viewing of DAFIF data
 */
public class TLcyLspDAFIFFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspDAFIFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspDAFIFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspDAFIFFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspDAFIFFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Safeguard wrappers sit both inside and outside the layer-tree-node wrapper, so calls into
    // the base format and calls into the tree-node layer both pass through one.
    return new TLcyLspSafeGuardFormatWrapper(new TLcyLspLayerTreeNodeFormatWrapper(
        new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.AIS, TLinAddOnLicenseUtil.Module.DAFIF);
    checkRequiredClasses();
    // This check runs before super.plugInto, so a missing dependency fails here with a clear
    // message.
    TLinCheck.checkAddOnNotNull(aLucyEnv.retrieveAddOnByClass(TLcyDAFIFFormatAddOn.class),
                                "TLcyLspDAFIFFormatAddOn: Please load the TLcyDAFIFFormatAddOn before loading this add-on");
    addInitializationCheck(aLucyEnv);
    super.plugInto(aLucyEnv);
  }

  private void checkRequiredClasses() {
    // Resolving these class literals makes the JVM load the classes, so a missing AIS or DAFIF
    // library fails during plugInto.
    TLspAISStyler.class.getName();
    TLspDAFIFLayerBuilder.class.getName();
  }

  private void addInitializationCheck(ILcyLucyEnv aLucyEnv) {
    // The check is deferred until initialization, because the old add-on may be plugged in after
    // this one. It runs once.
    aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenInitialized(lucy -> {
      TLcyDAFIFAddOn addOn = lucy.retrieveAddOnByClass(TLcyDAFIFAddOn.class);
      if (addOn != null) {
        throw new IllegalStateException(
            "TLcyLspDAFIFFormatAddOn is not compatible with " + TLcyDAFIFAddOn.class.getName() +
                ". Use " + TLcyDAFIFFormatAddOn.class.getName() + " instead");
      }
    }));
  }
}
