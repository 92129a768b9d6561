/*
 * Registers the AIXM Lightspeed format in Lucy. It builds a TLcyLspAIXMFormat from the add-on's
 * prefixes and preferences and wraps it in safeguard and layer-tree-node wrappers. Plugging in
 * first checks the AIS and AIXM license options, then references required classes, and only then
 * runs the base plug-in.
 */
package com.luciad.lucy.addons.aixm.lightspeed;

import com.luciad.ais.view.lightspeed.TLspAISStyler;
import com.luciad.format.aixm.view.lightspeed.TLspAIXMLayerBuilder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

/**
 * Add on that makes it possible to show AIXM data in Lucy.
 */
public class TLcyLspAIXMFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspAIXMFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspAIXMFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspAIXMFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new TLcyLspAIXMFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The base format sits inside a safeguard wrapper, then a layer tree node wrapper, with a
    // second safeguard wrapper outermost.
    return new TLcyLspSafeGuardFormatWrapper(
            new TLcyLspLayerTreeNodeFormatWrapper(
                    new TLcyLspSafeGuardFormatWrapper(aBaseFormat)
            )
    );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // The license check comes before anything is registered by the base plug-in.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.AIS, TLinAddOnLicenseUtil.Module.AIXM);
    //Reference so the jars are contained
    referenceRequiredClasses();
    super.plugInto(aLucyEnv);
  }

  private void referenceRequiredClasses() {
    // Only the class literals matter here; the returned names are discarded.
    TLspAISStyler.class.getName();
    TLspAIXMLayerBuilder.class.getName();
  }
}
