/*
 * Makes a Lightspeed format add-on depend on a GXY symbology add-on of a given class. plugInto
 * looks that add-on up in the Lucy environment and checks it before the base class plugs in.
 * Subclasses can therefore rely on getSymbologyAddOn and isSymbologyModel during everything the
 * base plug-in does. The Lightspeed format is wrapped in a safeguard format wrapper.
 */
package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.model.ILcdModel;

/**
 * Base of the Lightspeed military symbology add-ons (MIL-STD 2525, APP-6): each shows the models of
 * its GXY symbology add-on, which must be loaded before it, on Lightspeed maps.
 *
 * @param <A> the type of the GXY symbology add-on
 */
public abstract class ALinLspMilitarySymbologyAddOn<A extends ALcyFormatAddOn> extends ALcyLspFormatAddOn {

  private final Class<A> fSymbologyAddOnClass;
  private A fSymbologyAddOn;

  protected ALinLspMilitarySymbologyAddOn(String aLongPrefix, String aShortPrefix, Class<A> aSymbologyAddOnClass) {
    super(aLongPrefix, aShortPrefix);
    fSymbologyAddOnClass = aSymbologyAddOnClass;
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fSymbologyAddOn = aLucyEnv.retrieveAddOnByClass(fSymbologyAddOnClass);
    TLinCheck.checkAddOnNotNull(fSymbologyAddOn, getClass().getSimpleName() + ": Please load the " +
                                                 fSymbologyAddOnClass.getSimpleName() + " before loading this add-on");
    // The lookup comes before super.plugInto, so the symbology add-on is already set for the base
    // plug-in. A missing add-on is reported with a message naming both this class and the required
    // add-on class.
    super.plugInto(aLucyEnv);
  }

  /**
   * Returns the GXY symbology add-on whose models this add-on shows; set once this add-on is plugged in.
   */
  protected A getSymbologyAddOn() {
    return fSymbologyAddOn;
  }

  /**
   * Whether the model is one of the GXY symbology add-on's format: the symbol files it decodes and
   * the models it creates.
   */
  protected boolean isSymbologyModel(ILcdModel aModel) {
    // Requires plugInto to have run first; before that the add-on field is null.
    return fSymbologyAddOn.getFormat().isModelOfFormat(aModel);
  }

  @Override
  protected ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}
