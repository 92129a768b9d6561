/*
 * Registers the ARINC Lightspeed format in the Lucy environment. plugInto first checks the AIS and
 * ARINC license options, then loads two library classes, and only then calls the base add-on. The
 * base format is built from the add-on's prefixes and preferences, and it is wrapped in a fixed
 * chain of wrappers.
 */
package com.luciad.lucy.addons.arinc.lightspeed;

import com.luciad.ais.view.lightspeed.TLspAISStyler;
import com.luciad.format.arinc.view.lightspeed.TLspARINCLayerBuilder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;

public class TLcyLspARINCFormatAddOn extends ALcyLspFormatAddOn {

  public TLcyLspARINCFormatAddOn() {
    // Both prefixes are derived from this class, so the format's property keys follow from it.
    super(ALcyTool.getLongPrefix(TLcyLspARINCFormatAddOn.class),
          ALcyTool.getShortPrefix(TLcyLspARINCFormatAddOn.class));
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    // The preferences are passed as the format's properties, so the SLD location is read from
    // them.
    return new TLcyLspARINCFormat(getLucyEnv(),  getLongPrefix(),  getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Builds the chain from the inside out: a safeguard around the base format, a layer tree node
    // wrapper around that, and an outer safeguard. The method is final, so subclasses keep this
    // chain.
    return new TLcyLspSafeGuardFormatWrapper(new TLcyLspLayerTreeNodeFormatWrapper(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything else is set up, so a missing license option stops the plug-in before
    // the format is registered.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{
            TLinAddOnLicenseUtil.Module.AIS,
            TLinAddOnLicenseUtil.Module.ARINC
    });

    // The classes are loaded before super.plugInto, so that work happens during initialization.
    preloadArincClasses();
    super.plugInto(aLucyEnv);
  }

  //Loads the AIS and ARINC classes while the add-on is being initialized.
  private void preloadArincClasses() {
    // Referencing the class literals makes the JVM load both classes now. The returned names are
    // discarded.
    TLspAISStyler.class.getName();
    TLspARINCLayerBuilder.class.getName();
  }
}
